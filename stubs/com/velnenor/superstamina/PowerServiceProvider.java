/*
 * Stand-in for the content provider of the stamina power service app
 * (content://com.velnenor.superstamina.xperiapowerservice.provider): the stamina mode state and the
 * battery time predictions. Each path is one table with the columns its callers read; a run
 * registers the provider and inserts the rows the device would report.
 */
package com.velnenor.superstamina;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PowerServiceProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.superstamina.xperiapowerservice.provider";

    /**
     * Path, then its columns.
     */
    private static final String[][] TABLES = {
            {"stamina/enabled", "enabled"},
            {"stamina/active_level", "value"},
            {"stamina/estimates/prediction_time", "time"},
            {"predict/estimates/minutes", "empty"},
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
