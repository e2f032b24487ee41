/*
 * Holds a diagnostics table of unique names, read with caller-chosen columns and filters and
 * rewritten only as a whole. replaceAll swaps the full contents in one transaction, so the old set
 * is kept unless every new row is stored.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * Diagnostics table.
 */
public class DiagnosticsTable {

    private final SQLiteOpenHelper helper;

    DiagnosticsTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new
                SQLiteQueryBuilder();

        queryBuilder.setTables("diagnostics");
        return queryBuilder.query(db, columns, selection, selectionArgs, null, null,
                null);
    }

    void createTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "diagnostics");

        StringBuilder createSql = new StringBuilder();
        createSql.append("CREATE TABLE ").append("diagnostics").append('(');
        // name is the primary key, so two values with the same name make replaceAll fail.
        createSql.append("name").append(" TEXT PRIMARY KEY");
        createSql.append(')');

        db.execSQL(createSql.toString());
    }

    public void replaceAll(ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing first means an empty array leaves the table empty.
            db.delete("diagnostics", null, null);
            for (ContentValues value : values) {
                long rowId = db.insertOrThrow("diagnostics", null, value);
                // A -1 is turned into an exception too, so every insert failure skips
                // setTransactionSuccessful and rolls back the delete.
                if (rowId == -1) {
                    throw new SQLException("insertOrThrow returned -1");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
