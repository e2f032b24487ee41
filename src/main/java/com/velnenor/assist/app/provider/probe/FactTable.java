/*
 * Key-value store of string facts in the fact table, with one row per key. put upserts or deletes
 * a single key, putAll applies many pairs atomically, and query reads through the helper's
 * readable database.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velnenor.assist.util.DebugBuild;

/**
 * Fact key-value table.
 */
public class FactTable {

    private final SQLiteOpenHelper helper;

    public FactTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String
            sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new
                SQLiteQueryBuilder();
        queryBuilder.setTables("fact");
        return queryBuilder.query(db, columns, selection, selectionArgs, null, null,
                sortOrder);
    }

    public void clearAll() {
        // Clearing happens only when DebugBuild.isDebuggable() is true; otherwise the call does
        // nothing.
        if (DebugBuild.isDebuggable()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("fact", null, null);
        }
    }

    void createTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "fact");

        StringBuilder createSql = new StringBuilder();
        createSql.append("CREATE TABLE ").append("fact").append('(');
        createSql.append("key").append(" TEXT PRIMARY KEY,");
        createSql.append("value").append(" TEXT NOT NULL");
        createSql.append(')');

        db.execSQL(createSql.toString());
    }

    public void put(String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // A null value means delete: the key's row is removed rather than stored, which also
        // respects the NOT NULL value column.
        if (value != null) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            // On a repeated key the old row is replaced, so putting a to 1 and then a to 2 leaves
            // one row holding 2.
            long rowId = db.replaceOrThrow("fact", null, values);
            if (rowId == -1) {
                throw new SQLException("replaceOrThrow returned -1");
            }
        } else {
            String where = "key" + "=?";
            String[] args = {key};
            db.delete("fact", where, args);
        }
    }

    public void putAll(String[] keys, String[] values) {
        // Keys and values pair by index, so both arrays must be the same length; the check runs
        // before any write.
        if (keys.length != values.length) {
            throw new IllegalArgumentException("Length mismatch!");
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        // put gets the same open database from the helper, so its writes join this transaction and
        // any throw rolls back every pair.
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
}
