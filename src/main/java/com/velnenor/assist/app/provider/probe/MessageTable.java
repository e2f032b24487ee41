/*
 * Keeps a "message" table keyed by name, with an optional blob config per name, and lets callers
 * query it or replace its whole contents. replaceAll deletes all rows and inserts the map entries
 * inside one transaction, so if any insert fails the earlier contents stay as they were.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Map;

public class MessageTable {
    private final SQLiteOpenHelper helper;

    MessageTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor queryMessages(String[] projection, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("message");

        // No sort order is given, so callers must not rely on the row order.
        return qb.query(db, projection, selection, selectionArgs, null, null, null);
    }

    void createTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS message");

        String messageCreation = "CREATE TABLE message("
                + "name TEXT PRIMARY KEY,"
                + "config BLOB)";

        db.execSQL(messageCreation);
    }

    public void replaceAll(Map<String, byte[]> messages) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // The delete and the inserts share this transaction, so readers never see the table half
        // rebuilt.
        db.beginTransaction();
        try {
            db.delete("message", null, null);
            for (Map.Entry<String, byte[]> entry : messages.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", entry.getKey());
                values.put("config", entry.getValue());

                // Map keys are unique, so the name primary key cannot clash within one call.
                long rowId = db.insertOrThrow("message", null, values);
                if (rowId == -1) {
                    throw new SQLException("insertOrThrow returned -1");
                }
            }
            // This is reached only after every insert succeeds; any thrown exception skips it, and
            // endTransaction then rolls back the delete as well.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
