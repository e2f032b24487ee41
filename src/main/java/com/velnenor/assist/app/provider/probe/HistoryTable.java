/*
 * Stores tip history rows in a SQLite "history" table reached through an SQLiteOpenHelper, and
 * after each insert, update or delete it calls notifyChange on the contract's history URI so
 * registered observers can re-query. Reads sort newest first unless the caller passes an order.
 * createTable works on a database handed in by the caller and drops any existing history table
 * first, so every stored row is lost when it runs.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.resources.Tip;

public class HistoryTable {
    private final SQLiteOpenHelper helper;
    private final ContentResolver resolver;

    HistoryTable(SQLiteOpenHelper helper, ContentResolver resolver) {
        this.helper = helper;
        this.resolver = resolver;
    }

    public long insertHistory(String name, Tip.TipType type, String config, long messageTimestamp,
            long historyTimestamp) {
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type.value);
        values.put("config", config);
        values.put("message_timestamp", messageTimestamp);
        values.put("history_timestamp", historyTimestamp);

        // replaceOrThrow throws SQLException on failure instead of returning -1. Because _id is
        // not supplied, each call gets a fresh AUTOINCREMENT id.
        long rowId = db.replaceOrThrow("history", null, values);

        // The notification is sent only after the write returns, so a failed insert notifies no
        // one.
        resolver.notifyChange(ProcessContract.HistoryTable.uri, null);
        return rowId;
    }


    public Cursor queryHistory(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("history");

        // A null or empty order both fall back to the latest history_timestamp first.
        if (sortOrder == null || sortOrder.isEmpty()) {
            sortOrder = "history_timestamp DESC";
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public void updateHistory(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The affected-row count is discarded, and observers are notified even when no row
        // matched.
        db.update("history", values, whereClause, whereArgs);
        resolver.notifyChange(ProcessContract.HistoryTable.uri, null);
    }

    void createTable(SQLiteDatabase db) {
        // The drop makes this a reset rather than a migration: recreating the table erases all
        // history.
        db.execSQL("DROP TABLE IF EXISTS history");

        // thread_id defaults to -1 when no thread is set. The notification_action and
        // opt_out_feedback defaults are built from enum codes when the table is created, so
        // changing those codes only affects tables created afterwards.
        String historyCreation = "CREATE TABLE history("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT NOT NULL,"
                + "thread_id"
                + " INTEGER NOT NULL DEFAULT -1," + "type"
                + " INTEGER NOT NULL,"
                + "config TEXT,"
                + "message_timestamp INTEGER NOT NULL,"
                + "history_timestamp INTEGER NOT NULL,"
                + "read INTEGER NOT NULL DEFAULT 0,"
                + "user_rating INTEGER,"
                + "notification_action"
                + " INTEGER NOT NULL "
                + "DEFAULT " + NotificationAction.NO_ACTION.actionCode + ","
                + "opt_out_feedback"
                + " INTEGER NOT NULL "
                + "DEFAULT " + OptOutReason.OPT_OUT_NOT_SET.reasonCode + ","
                + "flags INTEGER NOT NULL DEFAULT 0)";

        db.execSQL(historyCreation);
    }

    public void deleteHistory(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // With a null whereClause, SQLiteDatabase.delete removes every row.
        db.delete("history", whereClause, whereArgs);
        resolver.notifyChange(ProcessContract.HistoryTable.uri, null);
    }

}
