/*
 * Stores configuration as key and value text pairs. A caller reads it through a pass-through query
 * and rewrites it wholesale with replaceAll. The rewrite deletes every row and inserts the map's
 * entries in one transaction, so a failure leaves the earlier configuration in place.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Map;

public class ConfigTable {

    private final SQLiteOpenHelper helper;

    ConfigTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("config");
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS config");
        // Keys are unique, and values may not be null.
        database.execSQL("CREATE TABLE config("
                + "key TEXT PRIMARY KEY,"
                + "value TEXT NOT NULL)");
    }

    /**
     * A null map value breaks the NOT NULL rule. insertOrThrow then throws, and the whole
     * replacement, including the delete, is rolled back.
     */
    public void replaceAll(Map<String, String> config) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("config", null, null);
            for (Map.Entry<String,String> entry : config.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("key", entry.getKey());
                values.put("value", entry.getValue());
                if (database.insertOrThrow("config", null, values) == -1) {
                    throw new SQLException("insertOrThrow returned -1");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
