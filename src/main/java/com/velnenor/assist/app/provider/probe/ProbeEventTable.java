/*
 * Keeps timestamped, tagged event rows in the probe_event table and reads them back by tag.
 * Inserts go straight to the writable database, and every thousandth row id past 1000 triggers a
 * prune of the table. Reads filter by tag and by an optional start time.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.velnenor.assist.util.DatabasePruner;

import java.util.Collections;
import java.util.Set;

public class ProbeEventTable {

    private static final String[] columns = {"tag", "timestamp", "data"};

    private final SQLiteOpenHelper helper;

    ProbeEventTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns all events for one tag at or after the timestamp, newest inserted first, with no row
     * limit.
     */
    public Cursor queryByTag(int tag, long afterTimestamp) {
        return queryEvents(Collections.singleton(tag), null, afterTimestamp, null);
    }

    /**
     * Returns null when no tag is given. The tags become an IN list, so {3, 7} gives tag in (3,7).
     * A null or non-positive afterTimestamp adds no time filter, a null maxCount means no limit,
     * and the default order of rowid DESC puts the latest inserted rows first.
     */
    private Cursor queryEvents(Set<Integer> tags, String sortOrder,
                               Long afterTimestamp, Integer maxCount) {
        if (tags.size() == 0) {
            return null;
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("probe_event");
        if (afterTimestamp != null && afterTimestamp > 0) {
            queryBuilder.appendWhere("timestamp >= " + afterTimestamp);
        }
        String limit = null;
        if (maxCount != null) {
            limit  = String.valueOf(maxCount);
        }
        if (sortOrder == null) {
            sortOrder = "rowid DESC";
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        return queryBuilder.query(
                db, columns,
                "tag" + " in (" + TextUtils.join(",", tags) + ")",
                null,
                null,
                null,
                sortOrder,
                limit);
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("probe_event", null, null);
    }

    public void insert(long timestamp, int tag, String data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("tag", tag);
        values.put("data", data);
        long rowId = db.insertOrThrow("probe_event", null, values);
        // Pruning runs only at row ids 2000, 3000 and so on; row id 1000 itself is excluded by the
        // greater-than test.
        if (rowId > 1000 && rowId % 1000 == 0) {
            DatabasePruner.prune(db, "tag", "probe_event", 1000);
        }
    }

    /**
     * The table declares no key, so row order relies on SQLite's implicit rowid. Recreating the
     * table drops all stored events.
     */
    void recreateTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "probe_event");
        db.execSQL("CREATE TABLE " + "probe_event" + "(" +
                "tag INTEGER NOT NULL" + "," +
                "timestamp INTEGER NOT NULL" + "," +
                "data TEXT" +
                ")");
    }

}
