/*
 * Stand-in for the content provider of the email app (content://com.velnenor.email.provider):
 * the message and mailbox tables with the columns their callers read. A query runs the caller's
 * selection on the table its path names, and that selection may read the other table (messages
 * are picked by the type of their Mailbox). A run registers the provider and inserts the rows the
 * email app would hold; changes are announced on the URI, as the email app does.
 */
package com.velnenor.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class EmailProvider extends ContentProvider {

    public static final String AUTHORITY = "com.velnenor.email.provider";

    private SQLiteDatabase db;

    /**
     * The path names the table: message or mailbox.
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!"message".equals(table) && !"mailbox".equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Message (_id INTEGER PRIMARY KEY, accountKey INTEGER,"
                + " displayName TEXT, subject TEXT, timeStamp INTEGER, mailboxKey INTEGER,"
                + " flagLoaded INTEGER)");
        db.execSQL("CREATE TABLE Mailbox (_id INTEGER PRIMARY KEY, type INTEGER)");
        return true;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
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
    public String getType(Uri uri) {
        return null;
    }
}
