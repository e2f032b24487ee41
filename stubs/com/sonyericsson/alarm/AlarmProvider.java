/*
 * Stand-in for the content provider of the alarm clock app (content://com.sonyericsson.alarm/alarm):
 * one alarm table with the columns its callers read. A run registers the provider and inserts the
 * alarms the clock app would hold; changes are announced on the alarm URI, as the clock app does.
 */
package com.sonyericsson.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AlarmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.sonyericsson.alarm";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER,"
                + " daysofweek INTEGER, enabled INTEGER, message TEXT, vibrate INTEGER,"
                + " alert TEXT)");
        return true;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("alarm", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert("alarm", null, values));
        notifyChange(uri);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("alarm", values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("alarm", selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
