/*
 * Holds a single column of unique names and exposes two operations: reading every name and
 * replacing the whole set. The replacement deletes all rows and inserts the new names in one
 * transaction, so readers see either the old set or the new one.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Set;

public class ConfigNameTable {

    private final SQLiteOpenHelper helper;

    ConfigNameTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private Cursor query(String[] projection, String selection, String[] selectionArgs) {
        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("config_name");
        return builder.query(database, projection, selection, selectionArgs, null, null, null);
    }

    /**
     * Returns an unordered cursor over the name column only; the caller must close it.
     */
    public Cursor getNames() {
        return query(new String[] {"name"}, null, null);
    }

    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS config_name");
        // The primary key rejects a duplicate name, which makes insertOrThrow throw.
        database.execSQL("CREATE TABLE config_name(name TEXT PRIMARY KEY)");
    }

    /**
     * An empty set leaves the table empty. Any failed insert propagates out, and endTransaction
     * then rolls back the delete as well.
     */
    public void replaceAll(Set<String> names) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("config_name", null, null);
            for (String name : names) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                if (database.insertOrThrow("config_name", null, values) == -1) {
                    throw new SQLException("insertOrThrow returned -1");
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
