/*
 * Wraps an array of LearnPage objects so they travel as one Parcelable. writeToParcel writes them
 * as a typed array, and CREATOR reads them back through LearnPage.CREATOR, so both sides must keep
 * the same element type and order.
 */
package com.velnenor.gettoknowit.learn2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the pages of a learn screen in the fragment arguments, under "LEARN_PAGE_WRAPPER".
 */
public class LearnPageWrapper implements Parcelable {
    /**
     * Holds the array that was passed in, not a copy of it.
     */
    final LearnPage[] pages;

    LearnPageWrapper(LearnPage[] pages) {
        this.pages = pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(pages, flags);
    }

    public static final Creator<LearnPageWrapper> CREATOR = new Creator<LearnPageWrapper>() {
        public LearnPageWrapper createFromParcel(Parcel in) {
            return new LearnPageWrapper(in.createTypedArray(LearnPage.CREATOR));
        }

        public LearnPageWrapper[] newArray(int size) {
            return new LearnPageWrapper[size];
        }
    };
}
