/*
 * Parcelable pair of a video Uri and an interval in milliseconds, passed as an array in
 * LearnVideoFragment's arguments; the fragment plays the Uri and uses the interval to pick where a
 * video opened from its end rests.
 */
package com.velnenor.gettoknowit.learn2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable{

    private Uri uri;
    private int interval;// In milliseconds

    public VideoData (Uri uri, int interval) {
        this.interval = interval;
        this.uri = uri;
    }

    /**
     * Reads the interval and then the Uri, the same order writeToParcel writes them, so the two
     * methods must change together.
     */
    protected VideoData(Parcel in) {
        interval = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public int getInterval() {
        return interval;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interval);
        dest.writeParcelable(uri, flags);
    }


    /**
     * Required by Parcelable; the bundle uses it to rebuild each VideoData when the argument array
     * is read back.
     */
    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
