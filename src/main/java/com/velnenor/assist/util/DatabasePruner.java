package com.velnenor.assist.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A utility for removing database entries for sources that have
 * produced more than the desired number of samples.
 */
public class DatabasePruner {

    /**
     * Shrinks the number of entries within the provided store.
     * @param db The database to work on
     * @param groupField The group field where entries are counted
     * @param storeName The name of the table to prune entries within
     * @param maxRowCount The maximum number of rows set for the table
     */
    public static void prune(SQLiteDatabase db, String groupField, String storeName, int maxRowCount) {
        db.beginTransaction();
        try {
            // Ascending order lets the first pass find small groups first, so they can be kept
            // whole.
            String statement = "SELECT " + groupField + ",COUNT(*) FROM " + storeName + " GROUP BY " + groupField + " ORDER BY COUNT(*) ASC"; // Note; ascending
            try (Cursor cursor = db.rawQuery(statement, null)) {
                // If the cursor is null, nothing is deleted and the transaction ends without being
                // marked successful.
                if (cursor == null) {
                    Logger.warn("DatabaseUtil", "Cursor null, selecting from " + storeName);
                    return;
                }

                // Number of distinct groups. It is used as the divisor for the per-group share.
                int numTagRows = cursor.getCount();
                long totalCount = 0;
                while (cursor.moveToNext()) {
                    totalCount += cursor.getLong(1);
                }

                // Example: groups of 2, 5 and 20 rows with maxRowCount 12 give total 27 and delta
                // 15.
                long delta = totalCount - maxRowCount;
                Logger.debug("DatabaseUtil", "Total num entries to remove from " + storeName + " : " + delta);
                if (delta <= 0) {
                    return;
                }

                // Each tag should have this many rows, but there's possibly a remainder that's a result
                // of the resulting division to increment any number of tags.
                long countLeft = maxRowCount;
                long averageRowsPerTag = countLeft / numTagRows;

                // The cursor is in ascending order of row count
                cursor.moveToFirst();

                // Check portions of the tags that have less than average
                do {
                    long currentCount = cursor.getLong(1);
                    // Groups at or below the share keep all their rows, and their rows are removed
                    // from the budget. Example: 12/3 = 4, then 2 is kept, so 10/2 = 5. Then 5 is
                    // kept, so 5/1 = 5. Then 20 stops the pass.
                    if (currentCount > averageRowsPerTag) {
                        break;
                    }
                    // The current tag can't have more than the current average, so subtract this
                    // source tag's rows and recalculate
                    countLeft -= currentCount;
                    numTagRows--;
                    averageRowsPerTag = countLeft / numTagRows;
                } while (cursor.moveToNext());

                // The cursor now points at the first group above the share, and only groups from
                // here on are trimmed. In the example the remainder is 5 % 1 = 0, and 15 rows are
                // removed from the group of 20.
                long remainder = countLeft % numTagRows; // Amount to increment some tags with
                do {
                    // The group value is read as an int and put into the SQL unquoted, so
                    // groupField must hold integer values.
                    int tag = cursor.getInt(0);
                    long numRowsToRemove = cursor.getLong(1) - averageRowsPerTag;
                    if (remainder > 0) {
                        remainder--;
                        --numRowsToRemove;
                    }
                    // Removes the lowest rowids of the group first.
                    String where = "rowid IN (SELECT rowid FROM " + storeName + " WHERE " + groupField + "=" + tag + " ORDER BY rowid LIMIT " + numRowsToRemove + ")";
                    int deleted = db.delete(storeName, where, null);
                    Logger.debug("DatabaseUtil", "Deleted " + deleted + " rows for tag " + tag + " from " + storeName);
                    if (numRowsToRemove != deleted) {
                        Logger.warn("DatabaseUtil", "The number of deleted rows (" + deleted + ") differs from the requested (" + numRowsToRemove + ") during pruning in " + storeName);
                    }
                } while (cursor.moveToNext());
                // Deletions are committed only when every remaining group has been processed.
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }
}
