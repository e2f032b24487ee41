/*
 * Reads, clears and appends rows of the monitor-event table through a ContentResolver, each row
 * holding a timestamp, an integer tag and optional data.
 */
package com.velnenor.assist.realtime.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.provider2.ProviderContract.TableUri;
import com.velnenor.assist.util.codec.TokenWriter;

public class MonitorEventDao {

    private final ContentResolver resolver;

    public MonitorEventDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, SortOrder sortOrder) {
        // The sort order is passed to the provider as an encoded code
        TokenWriter tokenWriter = new TokenWriter();
        // Only the numeric code is written, not the SQL text; SortOrder.fromCode can map such a
        // code back. A null sortOrder fails here with a NullPointerException.
        tokenWriter.appendInt(sortOrder.code);
        return resolver.query(Uri.parse(TableUri.MONITOR_EVENT_TABLE_URI.uri), projection, selection, selectionArgs, tokenWriter.build());
    }

    public void clear() {
        resolver.delete(Uri.parse(TableUri.MONITOR_EVENT_TABLE_URI.uri), null, null);
    }

    public void insert(int tag, long timestamp, String data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", timestamp);
        contentValues.put("tag", tag);
        // A null data value leaves the column out of the row instead of storing an explicit null.
        if (data != null) {
            contentValues.put("data", data);
        }
        resolver.insert(Uri.parse(TableUri.MONITOR_EVENT_TABLE_URI.uri), contentValues);
    }
}
