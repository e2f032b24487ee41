/*
 * Reads rule-evaluation events and their stored data from two content-provider tables, with one
 * DAO per table, both built from the same ContentResolver. countEvents and getEvents filter the
 * event table by package, event name and a strict lower time bound of now minus the window.
 * getData reads the single data value kept in the state table for a package and event name. Each
 * query method opens its own cursor and closes it in a finally block, so no cursor outlives a
 * call.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.realtime.dao.ContributionEventDao;
import com.velnenor.assist.realtime.dao.ContributionStateDao;

import java.util.LinkedList;
import java.util.List;

public class ContentEventStore implements EventStore {

    private final ContributionEventDao eventTable;
    private final ContributionStateDao dataTable;

    public ContentEventStore(ContentResolver contentResolver) {
        eventTable = new ContributionEventDao(contentResolver);
        dataTable = new ContributionStateDao(contentResolver);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public long countEvents(String packageName, String eventName, long watchIntervalMs) {
        // The bound is exclusive: now 50000 with a window of 20000 keeps only timestamps above
        // 30000, so an event at exactly 30000 is not counted.
        long fromTimestamp = System.currentTimeMillis() - watchIntervalMs;

        // Counting inside the query returns one row holding the total instead of every matching
        // row.
        String[] projection = new String[] { "count(*)" };
        String selection = "package=? AND name=? AND timestamp>?";
        String[] selectionArgs = new String[] { packageName, eventName, fromTimestamp + "" };
        Cursor cursor = eventTable.query(projection, selection, selectionArgs, null);

        // A null cursor, or a result with no first row, leaves the count at zero.
        long count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public String getData(String packageName, String eventName) {
        String[] projection = new String[] { "data" };
        String selection = "package=? AND name=?";
        String[] selectionArgs = new String[] { packageName, eventName };
        Cursor cursor = dataTable.query(projection, selection, selectionArgs, null);

        try {
            // Only the first matching row is read; if the table holds several rows for the pair,
            // the rest are ignored, and a null cursor or no match returns null.
            if (cursor != null && cursor.moveToNext()) {
                final int dataColumn = cursor.getColumnIndexOrThrow("data");
                return cursor.getString(dataColumn);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public List<EventRecord> getEvents(String packageName, String eventName, long timeWindow) {
        List<EventRecord> list = new LinkedList<>();
        long fromTimestamp = System.currentTimeMillis() - timeWindow;

        String[] projection = new String[] { "timestamp", "data" };
        String selection = "package=? AND name=? AND timestamp>?";
        String[] selectionArgs = new String[] { packageName, eventName, fromTimestamp + "" };
        String orderBy = "timestamp DESC";
        Cursor cursor = eventTable.query(projection, selection, selectionArgs, orderBy);

        try {
            // The empty check skips the column lookups, which throw if a column is missing, when
            // there is nothing to read.
            if (cursor != null && cursor.getCount() != 0) {
                final int timestampColumn = cursor.getColumnIndexOrThrow("timestamp");
                final int dataColumn = cursor.getColumnIndexOrThrow("data");
                while (cursor.moveToNext()) {
                    long timestamp = cursor.getLong(timestampColumn);
                    final String data = cursor.isNull(dataColumn) ? null : cursor.getString(dataColumn);
                    // The record takes the requested event name rather than reading one back, and
                    // rows arrive newest first because of the ordering above.
                    list.add(new EventRecord(timestamp, eventName, data));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
