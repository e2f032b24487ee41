/*
 * Stores string values by key in the pref table through a shared SQLiteOpenHelper. Reads go
 * through a query builder on the readable database. Writes replace a key's row, and a null value
 * deletes the key instead.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class PrefTable {

    private final SQLiteOpenHelper helper;

    PrefTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String[] columns, String selection, String[] args, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("pref");
        return queryBuilder.query(db, columns, selection, args, null, null, sortOrder);
    }

    /**
     * Because key is the primary key, replace overwrites an existing row for the key instead of
     * adding a second one. Null is handled by deleting the key because value is NOT NULL.
     */
    public void put(String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (value == null) {
            db.delete("pref", "key=?", new String[] { key });
        } else {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            if (db.replaceOrThrow("pref", null, values) == -1) {
                throw new SQLException("replaceOrThrow returned -1");
            }
        }
    }

    /**
     * Arrays are paired by index and must be the same length. The helper returns its already open
     * database, so each put joins this transaction, and a failure partway rolls back all earlier
     * puts.
     */
    public void putAll(String[] keys, String[] values) {
        if (keys.length != values.length) {
            throw new IllegalArgumentException("Length mismatch!");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < keys.length; i++) {
                put(keys[i], values[i]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops any existing pref table, with all its rows, before creating it again.
     */
    void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "pref");
        db.execSQL("CREATE TABLE " + "pref" + "(" +
                "key TEXT PRIMARY KEY" + "," +
                "value TEXT NOT NULL" +
                ")");
    }
}
