/*
 * Immutable log record of a timestamp, a tag and a payload string that can cross a Binder boundary
 * as a Parcelable. writeToParcel and the private Parcel constructor, reached through CREATOR, must
 * handle the three fields in the same order.
 */
package com.velnenor.assist.eventlog;

import android.os.Parcel;
import android.os.Parcelable;

public class EventLogEntry implements Parcelable {
    public final long timestamp;
    public final String tag;
    public final String payload;

    public EventLogEntry(long timestamp, String tag, String payload) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the long, then the tag,
     * then the payload. Reordering either side would misread the stream.
     */
    private EventLogEntry(Parcel in) {
        timestamp = in.readLong();
        tag = in.readString();
        payload = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(timestamp);
        parcel.writeString(tag);
        parcel.writeString(payload);
    }

    public static final Parcelable.Creator<EventLogEntry> CREATOR = new Parcelable.Creator<EventLogEntry>() {
        @Override
        public EventLogEntry createFromParcel(Parcel in) {
            return new EventLogEntry(in);
        }

        @Override
        public EventLogEntry[] newArray(int size) {
            return new EventLogEntry[size];
        }
    };
}
