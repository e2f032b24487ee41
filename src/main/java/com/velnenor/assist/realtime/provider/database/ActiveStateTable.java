/*
 * Keeps one row per state record, with the state type's name, a timestamp and a config value, and
 * swaps in new records by type inside one transaction. replaceAll first deletes the rows of the
 * types it was given, then inserts their records. Rows for types absent from the map are left as
 * they were. query and clear act directly on the table through the shared open helper. createTable
 * and upgradeTable are called by the enclosing database helper while the schema is being created
 * or migrated.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** The table that holds the active state records, see {@link DatabaseHelper}. */
public class ActiveStateTable {

    private final SQLiteOpenHelper helper;

    ActiveStateTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private void insertEntry(SQLiteDatabase database, StateRecord stateRecord) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", stateRecord.type.name);
        insertValues.put("timestamp", stateRecord.timestamp);
        insertValues.put("config", stateRecord.data);
        database.insert("active_state", null, insertValues);
    }

    /**
     * Deletes all rows except those whose type is missing from the given set.
     * Assumes it's called from within a transaction.
     */
    private void deleteExcept(SQLiteDatabase database, Set<StateType> activeTypes) {
        // Starts from every StateType value and removes the given ones, leaving the types whose
        // rows must survive.
        Set<StateType> invalidTypes = new HashSet<StateType>(Arrays.asList(StateType.values()));
        invalidTypes.removeAll(activeTypes);
        String[] whereArgs = new String[invalidTypes.size()];
        StringBuilder where = new StringBuilder();
        where.append("name");
        where.append(" NOT IN (");
        // Each surviving type name fills one bound argument, and each gets one "?" placeholder, so
        // the array length always matches the placeholder count.
        int i = 0;
        for (Iterator<StateType> it = invalidTypes.iterator(); it.hasNext();) {
            whereArgs[i++] = it.next().name;
            where.append("?");
            if (it.hasNext()) {
                where.append(",");
            }
        }
        where.append(")");
        // Example: with types A, B and C and an active set of {A}, the clause becomes name NOT IN
        // (?,?) bound to B and C. That deletes the A rows plus any row whose name matches no type.
        // If the set holds every type, the list is empty, and SQLite's NOT IN () matches every
        // row.
        database.delete("active_state", where.toString(), whereArgs);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("active_state");
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Runs outside any transaction and removes every row of every type.
     */
    public void clear() {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete("active_state", null, null);
    }

    /**
     * Drops any existing table first, so calling this on a populated database discards its rows.
     * The config column is declared with no type.
     */
    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS active_state");
        database.execSQL("CREATE TABLE active_state("
                + "name TEXT NOT NULL, "
                + "timestamp INTEGER NOT NULL, "
                + "config"
                + " )");
    }

    public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        boolean setFallbackToDefault = false;
        // Only databases at version 1 are migrated here; upgrades from any other version leave
        // this table untouched.
        if (oldVersion == 1) {
            String tempName = "active_state2";
            String realName = "active_state";

            database.beginTransaction();
            try {
                StringBuilder builder = new StringBuilder();
                // Create the new table under a temporary name
                builder.append("CREATE TABLE ").append(tempName).append("(")
                        .append("name").append(" TEXT ")
                        .append("NOT NULL, ")
                        .append("timestamp").append(" INTEGER NOT NULL, ")
                        .append("config").append(" )");
                database.execSQL(builder.toString());

                // Copy all the data from the old table
                builder.setLength(0);
                // SELECT * copies columns by position, so the old table must have the same three
                // columns in the same order.
                builder.append("INSERT INTO ").append(tempName)
                        .append(" SELECT * FROM ").append(realName);
                database.execSQL(builder.toString());

                // Remove the old table
                builder.setLength(0);
                builder.append("DROP TABLE IF EXISTS ").append(realName);
                database.execSQL(builder.toString());

                // Rename the new table to the real name
                builder.setLength(0);
                builder.append("ALTER TABLE ").append(tempName)
                        .append(" RENAME TO ").append(realName);
                database.execSQL(builder.toString());

                // Without this call, endTransaction rolls back every step above, including
                // creation of the temporary table.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.warn("ActiveStateTable", "Upgrade failed " + e.getMessage());
                // Fall back to a freshly created table
                setFallbackToDefault = true;
            } finally {
                database.endTransaction();
            }
        }

        // Runs only after a failed migration, once the rollback has finished, and recreates an
        // empty table, so the old rows are lost.
        if (setFallbackToDefault) {
            createTable(database);
        }
    }

    /**
     * Example: for a map with key A holding two records, the A rows are deleted and two new rows
     * inserted. If any step throws, the transaction ends unsuccessful and the previous rows
     * remain.
     */
    public void replaceAll(Map<StateType, Set<StateRecord>> stateRecords) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            deleteExcept(database, stateRecords.keySet());
            for (Set<StateRecord> records : stateRecords.values()) {
                for (StateRecord record : records) {
                    insertEntry(database, record);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
