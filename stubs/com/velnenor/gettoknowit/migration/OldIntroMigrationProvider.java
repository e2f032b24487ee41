/*
 * Stand-in for the old introduction app's migration provider
 * (content://com.velnenor.gettoknowit.migration), which hands its preferences to the migration as
 * one table of key, type and value rows; call("clear_app_data") empties it, as the old app does
 * when its data is cleared. A run registers the provider and inserts the rows the old app would
 * hold.
 */
package com.velnenor.gettoknowit.migration;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

public class OldIntroMigrationProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.gettoknowit.migration";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE prefs (key, type, value)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("prefs", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("prefs", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("prefs", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("prefs", selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clear_app_data".equals(method)) {
            db.delete("prefs", null, null);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
