package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * A simple table for probe names.  Clears all previous entries as soon as new entries are
 * inserted.
 */
public class ProbeTable {

    /**
     * The helper used to access the database containing the table.
     */
    private final SQLiteOpenHelper helper;

    /**
     * Creates a new instance.  The provided {@link SQLiteOpenHelper} must provide access to a
     * database containing a "probe" table.
     *
     * @param helper A {@link SQLiteOpenHelper} that gives access to a database containing a
     *               "probe" table.
     */
    ProbeTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Performs a select query.
     *
     * @param projection    The columns to select.
     * @param selection     The selection string.
     * @param selectionArgs The selection arguments.
     * @return A {@link Cursor} for the query result.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("probe");
        return query.query(db, projection, selection, selectionArgs, null, null, null);
    }

    /**
     * Drops and recreates the probe table.
     *
     * @param db A writable database.
     */
    void createTable(SQLiteDatabase db) {
        // Dropping first lets this both create the table and reset it, discarding any existing
        // rows and schema.
        db.execSQL("DROP TABLE IF EXISTS probe");
        // name is the primary key, so a duplicate name within one replaceAll batch makes
        // insertOrThrow fail and rolls back the whole replacement.
        db.execSQL("CREATE TABLE probe(name TEXT PRIMARY KEY)");
    }

    /**
     * Replaces the existing entries with the provided entries in a single transaction.
     *
     * @param values The new values.
     */
    public void replaceAll(ContentValues[] values) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete is inside the same transaction, so the old entries survive if any insert
            // fails. An empty values array leaves the table empty.
            db.delete("probe", null, null);
            for (ContentValues value : values) {
                long id = db.insertOrThrow("probe", null, value);
                // Guards a -1 return as well as a thrown exception, so setTransactionSuccessful is
                // never reached after a failed insert.
                if (id == -1) {
                    throw new SQLException("insertOrThrow returned -1");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back the delete and every
            // insert.
            db.endTransaction();
        }
    }
}
