/*
 * Base of the stand-in providers of other apps in stubs/ (email, alarm clock, stamina, actions,
 * the two migration providers): each path of the provider's URIs is one table of an in-memory
 * database (slashes become underscores; the bare authority names the first table), with the
 * columns its callers read. Changes are announced on the URI, as the apps do, and
 * call("clear_app_data") empties every table, as the migration providers' apps do when their data
 * is cleared. A run registers the provider and inserts the rows the app would hold.
 */
package com.velnenor.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

public abstract class TableProvider extends ContentProvider {

    /**
     * Path, then its columns.
     */
    private final String[][] tables;

    private SQLiteDatabase db;

    protected TableProvider(String[]... tables) {
        this.tables = tables;
    }

    private String table(Uri uri) {
        String path = uri.getPath();
        return path == null || path.length() <= 1 ? tables[0][0]
                : path.substring(1).replace('/', '_');
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String[] table : tables) {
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
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        notifyChange(uri);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("clear_app_data".equals(method)) {
            for (String[] table : tables) {
                db.delete(table[0].replace('/', '_'), null, null);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
