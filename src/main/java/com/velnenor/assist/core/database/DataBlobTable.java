/*
 * Stores timestamped byte blobs through the DataPlatformTable uri and lets callers query them or
 * delete them by timestamp.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract.DataPlatformTable;
import com.velnenor.assist.util.codec.TokenWriter;

public class DataBlobTable {

    private final ContentResolver resolver;

    public DataBlobTable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Cursor queryRows(String[] columns, String selection, String[] arguments,
                            String sortOrder) {
        return resolver.query(DataPlatformTable.uri, columns, selection, arguments, sortOrder);
    }

    public void deleteByTimestamp(long timestamp) {
        // The timestamp is encoded with TokenWriter and sent as the only selection argument with a
        // null selection, so how rows are matched is decided by the provider.
        TokenWriter tokenWriter = new TokenWriter();
        tokenWriter.appendLong(timestamp);
        resolver.delete(DataPlatformTable.uri, null, new String[] {tokenWriter.build()});
    }

    public void insertRecord(long timestamp, byte[] data) {
        ContentValues cv = new ContentValues();
        cv.put("timestamp", timestamp);
        cv.put("data", data);
        // Adds one row per call; no duplicate check is made here.
        resolver.insert(DataPlatformTable.uri, cv);
    }
}
