/*
 * Writes history rows through the HistoryTable provider uri and updates single columns of a row
 * found by its _id. insertHistory recovers the new row id by matching the uri that the insert
 * returns against historyTable/# on the process authority. It then reads that uri's last segment
 * with TokenReader.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;

/**
 * Thin wrapper over the ProcessContract.HistoryTable provider uri.
 */
public class HistoryTable {

    private final ContentResolver resolver;
    private final UriMatcher uriMatcher;

    public HistoryTable(ContentResolver resolver) {
        this.resolver = resolver;
        // NO_MATCH is returned for any uri not added below, so only the one pattern maps to code
        // 1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "#" matches a numeric segment only: .../historyTable/42 matches, .../historyTable/abc
        // does not.
        uriMatcher.addURI("com.velnenor.assist.process.default", "historyTable/#", 1);
    }

    public long insertHistory(String name, int type, String config, long messageTimestamp,
                              long historyTimestamp) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("type", type);
        cv.put("config", config);
        cv.put("message_timestamp", messageTimestamp);
        cv.put("history_timestamp", historyTimestamp);

        Uri uri = resolver.insert(ProcessContract.HistoryTable.uri, cv);
        // A returned uri of any other shape is logged and gives -1.
        if (uriMatcher.match(uri) == 1) {
            try {
                TokenReader tokenReader = new TokenReader(uri.getLastPathSegment());
                // The id is whatever TokenReader reads from that segment; a parse failure is
                // logged and falls through to -1.
                return tokenReader.nextLong();
            } catch (TokenReader.TokenParseException e) {
                Logger.warn("HistoryTable", "Could not parse data: " + e.getMessage());
            }
        } else {
            Logger.warn("HistoryTable", "Insert returned an uri we couldn't match: "
                            + uri.toString());
        }
        // So -1 tells the caller the new id is unknown, even if a row was written.
        return -1;
    }

    public Cursor queryHistory(String[] columns, String selection, String[] arguments) {
        return resolver.query(ProcessContract.HistoryTable.uri, columns, selection, arguments, null);
    }

    public void clearHistory() {
        // A null selection sends the provider a delete for the whole uri.
        resolver.delete(ProcessContract.HistoryTable.uri, null, null);
    }

    public void markRead(long id) {
        ContentValues cv = new ContentValues();
        cv.put("read", 1);

        // The numeric id is passed as a string argument for the "_id=?" placeholder, so only the
        // row with that id is targeted.
        resolver.update(ProcessContract.HistoryTable.uri, cv, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Each setter below writes one column of one row the same way markRead does.
     */
    public void setUserRating(long historyId, int userRating) {
        ContentValues cv = new ContentValues();
        cv.put("user_rating", userRating);
        resolver.update(ProcessContract.HistoryTable.uri, cv, "_id=?",
                new String[]{String.valueOf(historyId)});
    }

    public void setThreadId(long historyId, long threadId) {
        ContentValues cv = new ContentValues();
        cv.put("thread_id", threadId);
        resolver.update(ProcessContract.HistoryTable.uri, cv, "_id=?",
                new String[]{String.valueOf(historyId)});
    }

    public void setNotificationAction(long historyId, int notificationAction) {
        ContentValues cv = new ContentValues();
        cv.put("notification_action", notificationAction);
        resolver.update(ProcessContract.HistoryTable.uri, cv, "_id=?",
                new String[]{String.valueOf(historyId)});
    }

    public void setOptOutFeedback(long historyId, int optOutFeedback) {
        ContentValues cv = new ContentValues();
        cv.put("opt_out_feedback", optOutFeedback);
        resolver.update(ProcessContract.HistoryTable.uri, cv, "_id=?",
                new String[]{String.valueOf(historyId)});
    }
}
