/*
 * Stores cached JSON records as bytes, each with a seconds timestamp, in the dataplatform table.
 * Reads go through the helper's readable database and writes through its writable one. Each insert
 * trims the table back to at most 600 rows by dropping the oldest, and callers can also prune by
 * timestamp.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * Data platform json data.
 */
public class DataPlatformTable {

    private final SQLiteOpenHelper helper;

    DataPlatformTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String
            sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new
                SQLiteQueryBuilder();
        queryBuilder.setTables("dataplatform");
        return queryBuilder.query(db, columns, selection, selectionArgs, null, null,
                sortOrder);
    }

    /**
     * Removes every row whose timestamp is at or below the given value, so a row exactly at the
     * boundary is deleted too.
     */
    public void deleteOlderThan(long timestamp) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] bindArgs = { String.valueOf(timestamp) };
        db.delete("dataplatform", "timestamp <= ?", bindArgs);
    }

    public void insert(long timestampSeconds, byte[] jsonBytes) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(2);
        values.put("timestamp", timestampSeconds);
        values.put("data", jsonBytes);
        db.insertOrThrow("dataplatform", null, values);

        // make sure cache does not grow large
        long count = DatabaseUtils.queryNumEntries(db, "dataplatform");
        // For example, 603 rows give an excess of 3, so the three rows with the lowest timestamps
        // go, with rowid breaking ties.
        if (count > 600L) {
            final long excess = count - 600L;
            db.execSQL("DELETE FROM dataplatform WHERE rowid IN "
                    + "(SELECT rowid FROM dataplatform ORDER BY timestamp ASC, rowid ASC LIMIT "
                    + excess + ")");
        }
    }

    void createTable(SQLiteDatabase db) {
        // Dropping first means any call, including one during a version upgrade, discards the
        // existing cached rows.
        db.execSQL("DROP TABLE IF EXISTS " + "dataplatform");

        StringBuilder createSql = new StringBuilder();
        createSql.append("CREATE TABLE ").append("dataplatform").append('(');

        createSql.append("timestamp").append(" INTEGER NOT NULL,");
        createSql.append("data").append(" BLOB NOT NULL");

        createSql.append(')');

        db.execSQL(createSql.toString());
    }
}
