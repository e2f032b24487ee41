/*
 * Stand-in for the Getset info provider of the actions app
 * (content://com.velnenor.getset.info): the action counts and, per action type, whether the user
 * has discovered it. Each path is one table with the columns its callers read; a run
 * registers the provider and inserts the rows the device would report.
 */
package com.velnenor.getset.suggest;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class GetsetInfoProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.getset.info";

    /**
     * Path, then its columns.
     */
    private static final String[][] TABLES = {
            {"actions", "available_count, enabled_count"},
            {"actions/data", "action_type, discovered"},
    };

    private SQLiteDatabase db;

    private static String table(Uri uri) {
        return uri.getPath().substring(1).replace('/', '_');
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE " + table[0].replace('/', '_') + " (" + table[1] + ")");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
