/*
 * Stand-in for the old client's migration provider
 * (content://com.velnenor.getmore.client.migration), which hands the old client's data to the
 * migration: its preferences, its per-tip user entries (feedback, opt-outs) and its notification
 * history. Each path is one table with the columns the migration reads; call("clear_app_data")
 * empties them, as the old client does when its data is cleared. A run registers the provider and
 * inserts the rows the old client would hold.
 */
package com.velnenor.getmore.client.migration;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

public class ClientMigrationProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.getmore.client.migration";

    /**
     * Path, then its columns.
     */
    private static final String[][] TABLES = {
            {"prefs", "key, value"},
            {"user", "name, key, value, type, timestamp"},
            {"history", "message_name, timestamp, notification_state, state,"
                    + " message_condition_state_data"},
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clear_app_data".equals(method)) {
            for (String[] table : TABLES) {
                db.delete(table[0], null, null);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
