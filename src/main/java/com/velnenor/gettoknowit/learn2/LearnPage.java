/*
 * Describes one walkthrough page in one of two ways. It either holds resource ids for a header,
 * title, info and optional custom layout, where 0 means none, or holds a plain text string with
 * every id 0. Pages travel to the fragment as Parcelables, and their ids can also be packed into a
 * Bundle and read back.
 */
package com.velnenor.gettoknowit.learn2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO for fragment settings.
 */
public class LearnPage implements Parcelable {
    final int headerRes;
    final int titleRes;
    final int infoRes;
    final int customLayoutRes;
    final String text;

    /**
     * Public constructor for ease of use. Will set default layout directly and have no support for custom layouts.
     *
     * @see LearnPage#LearnPage(int, int, int, int)
     */
    public LearnPage(int headerRes, int titleRes, int infoRes) {
        this(headerRes, titleRes, infoRes, 0);
    }

    public LearnPage(int headerRes, int titleRes, int infoRes, int customLayoutRes) {
        this(headerRes, titleRes, infoRes, customLayoutRes,null);
    }

    private LearnPage(int headerRes, int titleRes, int infoRes, int customLayoutRes, String text) {
        this.headerRes = headerRes;
        this.titleRes = titleRes;
        this.infoRes = infoRes;
        this.customLayoutRes = customLayoutRes;
        this.text = text;
    }

    /**
     * Bundle.getInt returns 0 for an absent key, so any missing id comes back as none.
     */
    LearnPage(Bundle args) {
        this(args.getInt("header"),
                args.getInt("title"),
                args.getInt("info"),
                args.getInt("custom_layout"));
    }

    /**
     * Every resource id is 0, so only the text describes this page.
     */
    public LearnPage(String text) {
        this(0, 0, 0, 0, text);
    }

    Bundle toBundle() {
        Bundle args = new Bundle();
        args.putInt("header", this.headerRes);
        args.putInt("title", this.titleRes);
        args.putInt("info", this.infoRes);
        args.putInt("custom_layout", this.customLayoutRes);

        return args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel must read back in exactly the
        // same order.
        dest.writeInt(headerRes);
        dest.writeInt(titleRes);
        dest.writeInt(infoRes);
        dest.writeInt(customLayoutRes);
        dest.writeString(text);
    }

    public static final Creator<LearnPage> CREATOR = new Creator<LearnPage>() {
        public LearnPage createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run header, title, info, custom
            // layout, then text, matching writeToParcel.
            return new LearnPage(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString());
        }

        public LearnPage[] newArray(int size) {
            return new LearnPage[size];
        }
    };
}
