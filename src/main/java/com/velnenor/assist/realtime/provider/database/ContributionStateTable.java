/*
 * Stores one latest value per package and name pair, replacing the existing row on every write.
 * Each write is stamped with the current time. After a write, the package's rows are capped so
 * that only its most recently written entries remain.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class ContributionStateTable {

    private final SQLiteOpenHelper helper;

    ContributionStateTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private long currentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * selectionArgs must hold exactly the package and then the name, matching the two
     * placeholders.
     */
    public int deleteState(String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("contribution_state", "package=? AND name=?", selectionArgs);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("contribution_state");
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public void clear() {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete("contribution_state", null, null);
    }

    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS contribution_state");
        database.execSQL("CREATE TABLE contribution_state("
                + "timestamp INT NOT NULL,"
                + "package TEXT NOT NULL,"
                + "name TEXT NOT NULL,"
                + "data TEXT,"
                + "PRIMARY KEY(package,name))");
    }

    public void putState(String packageName, String name, String data) {
        SQLiteDatabase database = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("timestamp", currentTimestamp());
        values.put("package", packageName);
        values.put("name", name);
        values.put("data", data);

        // Because package and name form the primary key, replace deletes any existing row for that
        // pair before inserting, so each pair keeps at most one row.
        if (database.replaceOrThrow("contribution_state", null, values) == -1) {
            throw new SQLException("replaceOrThrow returned -1");
        }

        // To avoid this part of the table growing unbounded
        long rowCount = DatabaseUtils.queryNumEntries(database,
                "contribution_state", "package=?", new String[] {packageName});
        // Example: the 121st distinct name in a package triggers cleanup, which keeps the 100
        // newest by timestamp and deletes the other 21. This step and the write above run without
        // a shared transaction.
        if (rowCount > 120) {
            database.execSQL("DELETE FROM contribution_state "
                    + "WHERE rowid IN "
                    + "(SELECT rowid FROM contribution_state WHERE "
                    + "package=" + DatabaseUtils.sqlEscapeString(packageName) + " "
                    + "ORDER BY timestamp DESC LIMIT -1 OFFSET 100"
                    + ")");
        }
    }
}
