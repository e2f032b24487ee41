/*
 * Builds SQL selections for the history table and maps the cursors it returns into
 * EvaluationHistory lists or single entries, and records new tips stamped with the current time.
 * Every read passes numeric values straight into the selection string with no selection args. A
 * null cursor is logged and becomes an empty history or a null entry instead of an exception. A
 * thread id of -1 means no thread and returns early without querying.
 */
package com.velnenor.assist.app.provider.probe;

import android.database.Cursor;

import com.velnenor.assist.app.util.HistoryEntryReader;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tip;

import java.util.Collections;

public class HistoryTableHelper {
    private final HistoryTable table;

    public HistoryTableHelper(HistoryTable table) {
        this.table = table;
    }

    /**
     * If the cursor is null, try-with-resources skips close, and the caller gets an empty history
     * rather than null.
     */
    private EvaluationHistory queryHistory(String queryString) {
        try (Cursor result = table.queryHistory(null, queryString, null)) {
            if (result != null) {
                return new EvaluationHistory(HistoryEntryReader.readEntries(result));
            } else {
                Logger.warn("HistoryTableHelper", "Failed reading history table");
                return new EvaluationHistory(Collections.emptyList());
            }
        }
    }

    public long countTips() {
        // COUNT(name) counts only rows whose name is not NULL, restricted here to TIP rows.
        String[] projection = {"COUNT(name)"};
        String selection = "type=" + Tip.TipType.TIP.value;
        try (Cursor result = table.queryHistory(projection, selection, null)) {
            // A null cursor or an empty result both yield 0.
            return result != null && result.moveToFirst() ? result.getLong(0) : 0L;
        }
    }

    public EvaluationHistory.HistoryEntry findById(long rowId) {
        // Negative ids cannot be row ids, so they return null without touching the database.
        if (rowId < 0) {
            return null;
        }

        String selection = "_id=" + rowId;
        try (Cursor cursor = table.queryHistory(null, selection, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read.
                return HistoryEntryReader.readSingleEntry(cursor);
            } else {
                // An empty result is a normal miss; only a null cursor is logged.
                if (cursor == null) {
                    Logger.warn("HistoryTableHelper", "Failed reading history table");
                }
                return null;
            }
        }
    }

    public EvaluationHistory queryByType(Tip.TipType tipType) {
        String selection = "type=" + tipType.value;
        return queryHistory(selection);
    }

    public EvaluationRecord insert(Tip tip) {
        Tip.TipType type = tip.getType();
        // The same timestamp is written to the row and to the returned record, so the two agree.
        // The tip's expiry fills the message timestamp argument.
        long now = TimeUtils.nowMillis();
        long rowId = table.insertHistory(tip.getName(), type.value, tip.getConfigName(), tip.getExpiry(),
                now);
        return new EvaluationRecord(tip, rowId, now);
    }

    public EvaluationHistory.HistoryEntry findByThreadId(long threadId) {
        // -1 is the no-thread value, so looking it up would only match rows without a thread.
        if (threadId == -1) {
            return null;
        }

        String selection = "thread_id=" + threadId;
        try (Cursor cursor = table.queryHistory(null, selection, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return HistoryEntryReader.readSingleEntry(cursor);
            } else {
                if (cursor == null) {
                    Logger.warn("HistoryTableHelper", "Failed reading history table");
                }
                return null;
            }
        }
    }

    /**
     * Unlike findByThreadId, this returns every row for the thread, not just the first.
     */
    public EvaluationHistory getByThreadId(long threadId) {
        return threadId == -1
                ? new EvaluationHistory(Collections.emptyList())
                : queryHistory("thread_id=" + threadId);
    }
}
