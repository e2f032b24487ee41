package com.velnenor.assist.realtime;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/**
 * The system's call log for tests (content://call_log/calls), which the test host lacks: one calls
 * table with the columns the engine reads; inserts are announced like the system's call log.
 */
public class CallLogTestProvider extends ContentProvider {

    /**
     * The table lives only as long as this provider instance; nothing is kept on disk.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens an in-memory database.
        db = SQLiteDatabase.create(null);
        // Column names match the CallLog.Calls constants used in addCall: TYPE, DATE, DURATION,
        // NUMBER and CACHED_NAME ("name").
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, date INTEGER,"
                + " duration INTEGER, number TEXT, name TEXT)");
        return true;
    }

    /**
     * Adds one call, as the phone app does when a call ends.
     */
    public static void addCall(android.content.Context context, int type, long date,
            int durationSeconds, String number, String cachedName) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, durationSeconds);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, cachedName);
        // Goes through the resolver, not the table, so the insert also triggers the change
        // notification below.
        context.getContentResolver().insert(Uri.parse("content://call_log/calls"), values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No grouping or having clause; the projection, selection and sort order pass through
        // unchanged.
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI; a failed insert gives -1 as the id.
        Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        // A null observer means no registered observer is skipped.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("calls", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
