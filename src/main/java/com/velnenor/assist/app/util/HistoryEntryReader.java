/*
 * Turns rows of a history Cursor into HistoryEntry objects. getColumnIndices resolves each named
 * column once into an int array indexed by HistoryColumn ordinal. readEntry reads the current row
 * through that array and rebuilds its Tip via EvaluationItemFactory, returning null when no Tip
 * can be made. readEntries walks every row from the first and keeps only non-null entries, while
 * readSingleEntry reads the row the cursor is already on.
 */
package com.velnenor.assist.app.util;

import android.database.Cursor;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.provider.probe.OptOutReason;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for reading {@link HistoryEntry}s.
 */
public class HistoryEntryReader {

    /**
     * Precondition: columns came from getColumnIndices for a cursor with these columns. The length
     * check catches a wrong-sized array but not indices taken from a different cursor.
     */
    private static HistoryEntry readEntry(Cursor c, int[] columns) {
        if (columns.length != HistoryColumn.values().length) {
            throw new IllegalArgumentException("You should use getHistoryIndices() with this.");
        }
        long id = c.getLong(columns[HistoryColumn.ID.ordinal()]);
        String name = c.getString(columns[HistoryColumn.NAME.ordinal()]);
        long threadId = c.getLong(columns[HistoryColumn.THREAD_ID.ordinal()]);
        String config = null;
        if (!c.isNull(columns[HistoryColumn.CONFIG.ordinal()])) {
            config = c.getString(columns[HistoryColumn.CONFIG.ordinal()]);
        }
        long messageTimestamp = c.getLong(columns[HistoryColumn.MESSAGE_TIMESTAMP.ordinal()]);
        long historyTimestamp = c.getLong(columns[HistoryColumn.HISTORY_TIMESTAMP.ordinal()]);
        // Any stored value other than 1, such as 0 or 2, reads as unread.
        boolean read = (c.getInt(columns[HistoryColumn.READ.ordinal()]) == 1);
        Polarity rating = null;
        if (!c.isNull(columns[HistoryColumn.USER_RATING.ordinal()])) {
            // A NULL rating stays null, while notification action and opt-out feedback are always
            // read with getInt and decoded by fromCode.
            rating = Polarity.fromValue(c.getInt(columns[HistoryColumn.USER_RATING.ordinal()]));
        }
        NotificationAction notificationAction =
                NotificationAction.fromCode(c.getInt(columns[HistoryColumn.NOTIFICATION_ACTION.ordinal()]));
        OptOutReason optOutFeedback =
                OptOutReason.fromCode(c.getInt(columns[HistoryColumn.OPT_OUT_FEEDBACK.ordinal()]));

        HistoryEntry result;
        // When no Tip can be rebuilt from name, timestamp and config, the row is logged with its
        // id, name and config and skipped by returning null.
        Tip tip = EvaluationItemFactory.createItem(name, messageTimestamp, config);
        if (tip != null) {
            result = new HistoryEntry(tip, id, threadId, historyTimestamp, read,
                    rating, notificationAction, optOutFeedback);
        } else {
            Logger.warn("HistoryEntryUtil", "Failed creating message from history:"
                    + "id=" + id
                    + ",name=" + name
                    + ",config=" + config);
            result = null;
        }

        return result;
    }

    /**
     * Reads all {@link HistoryEntry}s from a {@link Cursor}.
     * @param c the {@link Cursor} to read from. Will only read until the end of {@link Cursor}.
     * @return list of the {@link HistoryEntry}s read
     */
    public static List<HistoryEntry> readEntries(Cursor c) {
        List<HistoryEntry> result;
        // moveToFirst rewinds the cursor, so reading starts at the first row wherever it was left;
        // an empty cursor gives an immutable empty list.
        if (!c.moveToFirst()) {
            result = Collections.emptyList();
        } else {
            int[] columns = getColumnIndices(c);
            result = new ArrayList<HistoryEntry>(c.getCount());
            do {
                HistoryEntry entry = readEntry(c, columns);
                if (entry != null) {
                    result.add(entry);
                }
            } while (c.moveToNext());
            ((ArrayList<HistoryEntry>) result).trimToSize();
            result = Collections.unmodifiableList(result);
        }
        return result;
    }

    /**
     * Reads a {@link HistoryEntry}. The {@link Cursor} must point to the {@link HistoryEntry}
     * you wish to read.
     * @param c the {@link Cursor} to read a {@link HistoryEntry} from
     * @return the {@link HistoryEntry} that was read, null if an error occurred
     */
    public static HistoryEntry readSingleEntry(Cursor c) {
        // Indices are looked up on every call and the cursor is not moved.
        int[] columns = getColumnIndices(c);
        return readEntry(c, columns);
    }

    /**
     * Ordinals index the array from getColumnIndices, so constant order and that method's
     * assignments must stay in step.
     */
    private enum HistoryColumn {
        ID,
        NAME,
        THREAD_ID,
        CONFIG,
        MESSAGE_TIMESTAMP,
        HISTORY_TIMESTAMP,
        READ,
        USER_RATING,
        NOTIFICATION_ACTION,
        OPT_OUT_FEEDBACK;
    }

    private static int[] getColumnIndices(Cursor c) {
        // A constant added without an assignment here keeps slot value 0 and reads column 0.
        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent.
        int[] columns = new int[HistoryColumn.values().length];
        columns[HistoryColumn.ID.ordinal()] =
                c.getColumnIndexOrThrow("_id");
        columns[HistoryColumn.NAME.ordinal()] =
                c.getColumnIndexOrThrow("name");
        columns[HistoryColumn.THREAD_ID.ordinal()] =
                c.getColumnIndexOrThrow("thread_id");
        columns[HistoryColumn.CONFIG.ordinal()] =
                c.getColumnIndexOrThrow("config");
        columns[HistoryColumn.MESSAGE_TIMESTAMP.ordinal()] =
                c.getColumnIndexOrThrow("message_timestamp");
        columns[HistoryColumn.HISTORY_TIMESTAMP.ordinal()] =
                c.getColumnIndexOrThrow("history_timestamp");
        columns[HistoryColumn.READ.ordinal()] =
                c.getColumnIndexOrThrow("read");
        columns[HistoryColumn.USER_RATING.ordinal()] =
                c.getColumnIndexOrThrow("user_rating");
        columns[HistoryColumn.NOTIFICATION_ACTION.ordinal()] =
                c.getColumnIndexOrThrow("notification_action");
        columns[HistoryColumn.OPT_OUT_FEEDBACK.ordinal()] =
                c.getColumnIndexOrThrow("opt_out_feedback");
        return columns;
    }
}
