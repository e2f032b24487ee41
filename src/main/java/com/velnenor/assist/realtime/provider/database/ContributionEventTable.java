/*
 * Appends timestamped events for a package and event name, then prunes them in the same
 * transaction. Old events are removed by age, surplus events by a per-name count, and a
 * package-wide cap applies last. The three pruning passes run in that order after each insert.
 * Timestamps come from a static source shared by every instance: a fixed value, an incrementing
 * sequence, or the wall clock.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.concurrent.TimeUnit;

public class ContributionEventTable {

    private final SQLiteOpenHelper helper;

    /**
     * Static, so a positive value set here affects every instance in the process. nextTimestamp
     * advances the sequence by one per event.
     */
    private static long sequenceTimestamp = 0;
    private static long fixedTimestamp = 0;

    ContributionEventTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private void insertEvent(SQLiteDatabase database, String packageName, String name, String data,
            int maxAgeDays, int maxCount) {

        // The same timestamp is stored on the row and used as the reference point for age pruning.
        long eventTimestamp = nextTimestamp();
        ContentValues values = new ContentValues();
        values.put("timestamp", eventTimestamp);
        values.put("package", packageName);
        values.put("name", name);
        values.put("data", data);

        database.insertOrThrow("contribution_event", null, values);

        if (maxAgeDays > 0) {
            // We have a soft limit where we allow the table one day to grow past the intended
            // time range before cleaning
            long deletionEdge = eventTimestamp - TimeUnit.DAYS.toMillis(maxAgeDays + 1);
            // Example with maxAgeDays 30: the count only looks for events older than 31 days. Once
            // one exists, everything older than 30 days is deleted, so cleanup runs in bursts
            // rather than on every insert.
            String[] where = {packageName, name, String.valueOf(deletionEdge)};
            long staleEntries = DatabaseUtils.queryNumEntries(database,
                    "contribution_event", "package=? AND name=? AND timestamp<?", where);
            if (staleEntries > 0) {
                deletionEdge = eventTimestamp - TimeUnit.DAYS.toMillis(maxAgeDays);
                where[2] = String.valueOf(deletionEdge);
                database.delete("contribution_event", "package=? AND name=? AND timestamp<?",
                        where);
            }
        }

        // Zero or a negative value disables the count limit, as addEvent does.
        if (maxCount > 0) {
            // Again, we allow the table to grow 10 past the limit before we clean
            String[] where = {packageName, name};
            long eventCount = DatabaseUtils.queryNumEntries(database,
                    "contribution_event", "package=? AND name=?", where);
            // Example with maxCount 50: cleanup starts at 61 events. LIMIT -1 OFFSET 50 then
            // selects all rows after the newest 50, so 11 of the oldest are removed.
            if (eventCount > maxCount + 10) {
                // The values are escaped with sqlEscapeString because execSQL here is given no
                // bound arguments.
                database.execSQL("DELETE FROM contribution_event "
                        + "WHERE rowid IN "
                        + "(SELECT rowid FROM contribution_event WHERE "
                        + "package=" + DatabaseUtils.sqlEscapeString(packageName) + " AND "
                        + "name=" + DatabaseUtils.sqlEscapeString(name) + " "
                        + "ORDER BY timestamp DESC LIMIT -1 OFFSET " + maxCount
                        + ")");
            }
        }

        // Finally, enforce an upper limit on the number of events per package
        long eventCount = DatabaseUtils.queryNumEntries(database,
                "contribution_event", "package=?", new String[] {packageName});
        // More than 1000 events in a package trims that package back to its newest 900, regardless
        // of name.
        if (eventCount > 1000) {
            database.execSQL("DELETE FROM contribution_event "
                    + "WHERE rowid IN "
                    + "(SELECT rowid FROM contribution_event WHERE "
                    + "package=" + DatabaseUtils.sqlEscapeString(packageName) + " "
                    + "ORDER BY timestamp DESC LIMIT -1 OFFSET 900"
                    + ")");
        }
    }

    /**
     * A positive fixedTimestamp takes priority over the sequence, and the wall clock is used only
     * when both are zero or negative.
     */
    private long nextTimestamp() {
        if (fixedTimestamp > 0) {
            return fixedTimestamp;
        }
        long retValue;
        if (sequenceTimestamp > 0) {
            retValue = sequenceTimestamp++;
        } else {
            retValue = System.currentTimeMillis();
        }
        return retValue;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        SQLiteDatabase database = helper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("contribution_event");
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public void clear() {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete("contribution_event", null, null);
    }

    void createTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS contribution_event");
        database.execSQL("CREATE TABLE contribution_event("
                + "timestamp INT NOT NULL,"
                + "package TEXT NOT NULL,"
                + "name TEXT NOT NULL,"
                + "data TEXT)");
    }

    /**
     * Keeps events for roughly 30 days, with no per-name count limit.
     */
    public void addEvent(String packageName, String name, String data) {
        addEventWithLimits(packageName, name, data, 30, 0);
    }

    void addEventWithLimits(String packageName, String name, String data, int maxAgeDays,
            int maxCount) {

        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            insertEvent(database, packageName, name, data, maxAgeDays, maxCount);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
