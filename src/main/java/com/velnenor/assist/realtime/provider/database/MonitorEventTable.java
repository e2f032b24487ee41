package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.util.DatabasePruner;
import com.velnenor.assist.util.Logger;

/**
 * The table that contains all the events that monitors report.
 * @see DatabaseHelper
 */
public class MonitorEventTable {

    private final SQLiteOpenHelper helper;

    MonitorEventTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * sortOrder must not be null. Its sql string is passed as the ORDER BY clause.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs,
                        SortOrder sortOrder) {

        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("monitor_event");
        return builder.query(database, projection, selection, selectionArgs, null, null,
                sortOrder.sql);
    }

    public void clear() {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete("monitor_event", null, null);
    }

    /**
     * Insert a new event record into the database.
     * @param tag event tag
     * @param timestamp timestamp
     * @param data event data, may be null
     */
    public void insertEvent(int tag, long timestamp, String data) {

        SQLiteDatabase database = helper.getWritableDatabase();

        ContentValues insertValues = new ContentValues();
        insertValues.put("timestamp", timestamp);
        insertValues.put("tag", tag);

        // A null data is left out, so the column stays NULL.
        if (data != null) {
            insertValues.put("data", data);
        }

        // The id is the new row's rowid, so the trigger follows rowid, not the row count. Example:
        // cleanup runs at 4000, 6000 and so on, and 2000 itself is excluded.
        long id = database.insertOrThrow("monitor_event", null, insertValues);

        // Prune the table on every 2000th inserted row once past the first 2000 rows
        if (id > 2000 && id % 2000 == 0) {
            Logger.debug("MonitorEventTable", "Insert of row " + id + " triggered cleanup");
            DatabasePruner.prune(database, "tag", "monitor_event", 2000);
        }
    }

    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS monitor_event");
        database.execSQL("CREATE TABLE monitor_event("
                + "tag INT NOT NULL,"
                + "timestamp INT NOT NULL,"
                + "data TEXT)");
    }
}
