/*
 * Reads call-log rows newer than a time window from the call-log provider, either as a flat list
 * or as one entry per contact name. Names come from the row's cached name or, failing that, from a
 * contact phone lookup whose results are memoized per number for the length of one query.
 * CallLogEntry holds each row's type, timestamp, duration and number and classifies missed and
 * rejected calls.
 */
package com.velnenor.assist.realtime.context;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.velnenor.assist.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactResolver {
    private final ContentResolver resolver;

    public ContactResolver(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns the display name of the first contact matching the number, or null when the query
     * fails or finds nothing. The number is URI-encoded because it becomes a path segment.
     */
    private String lookupName(String number) {
        Cursor c = resolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
                }
            } finally {
                c.close();
            }
        }
        return null;
    }


    /**
     * Find out the last calls within the time window grouped by contact name.
     * <p>
     * Calls are associated to a contact by their cached name, or else by a lookup of the number.
     * Calls without a resolvable name are skipped; for each name only the most recent call is kept.
     *
     * @param timeWindow the maximum time window of calls to accept
     * @return A map from name to call entries
     */
    public Map<String, CallLogEntry> getCallsByContact(long timeWindow) {
        Map<String, CallLogEntry> result = new HashMap<>();
        final String[] Projection = new String[]{
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME};

        // The cutoff is now minus the window, so with now at 10,000,000 ms and a window of
        // 3,600,000 ms only calls dated at or after 6,400,000 are returned.
        long now = TimeUtils.nowMillis();
        now -= timeWindow;
        String[] selectionArgs = new String[]{String.valueOf(now)};
        // The default call-log sort order is newest first, which the first-entry-wins rule below
        // relies on.
        Cursor c = resolver.query(Uri.parse("content://call_log/calls"),
            Projection, "date >= ?", selectionArgs,
            CallLog.Calls.DEFAULT_SORT_ORDER);
        if (c == null) {
            return result;
        }
        try {
            // The cache also stores null results, so a number with no matching contact is looked
            // up only once per call; it is sized to the row count.
            Map<String, String> cachedLookup = new ArrayMap<>(c.getCount());
            int type = c.getColumnIndexOrThrow(CallLog.Calls.TYPE);
            int date = c.getColumnIndexOrThrow(CallLog.Calls.DATE);
            int num = c.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
            int duration = c.getColumnIndexOrThrow(CallLog.Calls.DURATION);
            int name = c.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);

            while (c.moveToNext()) {
                int callType = c.getInt(type);
                long callDate = c.getLong(date);
                String number = c.getString(num);
                int durationSec = c.getInt(duration);
                String cachedName = c.getString(name);
                // Rows without a number are dropped before any name lookup.
                if (TextUtils.isEmpty(number)) continue;

                String resolvedName = cachedName;
                if (resolvedName == null) {
                    // containsKey rather than a null check on get is what distinguishes a cached
                    // miss from a number not yet looked up.
                    if (cachedLookup.containsKey(number)) {
                        resolvedName = cachedLookup.get(number);
                    } else {
                        resolvedName = lookupName(number);
                        cachedLookup.put(number, resolvedName);
                    }
                }

                // Calls that resolve to no name are left out of the map entirely.
                if (resolvedName == null) continue;

                // Only the first row seen per name is kept, which under the newest-first order is
                // the latest call. Different numbers under the same name share that single entry.
                if (!result.containsKey(resolvedName)) {
                    final CallLogEntry e = new CallLogEntry(callType, callDate, durationSec, number);
                    result.put(resolvedName, e);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Returns every call in the window in provider order, without name resolution or filtering of
     * empty numbers.
     */
    public List<CallLogEntry> getCallList(long timeWindow) {
        List<CallLogEntry> result = new ArrayList<>();
        final String[] Projection = new String[]{
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME};

        long now = TimeUtils.nowMillis();
        now -= timeWindow;
        String[] selectionArgs = new String[]{String.valueOf(now)};
        Cursor c = resolver.query(Uri.parse("content://call_log/calls"),
                Projection, "date >= ?", selectionArgs,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (c == null) {
            return result;
        }

        try {
            int type = c.getColumnIndexOrThrow(CallLog.Calls.TYPE);
            int date = c.getColumnIndexOrThrow(CallLog.Calls.DATE);
            int num = c.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
            int duration = c.getColumnIndexOrThrow(CallLog.Calls.DURATION);

            while (c.moveToNext()) {
                int callType = c.getInt(type);
                long callDate = c.getLong(date);
                String number = c.getString(num);
                int durationSec = c.getInt(duration);
                result.add(new CallLogEntry(callType, callDate, durationSec, number));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Immutable record of one call-log row: the date is in milliseconds and the duration is in
     * seconds.
     */
    public static class CallLogEntry {
        public final int type;
        public final long date;
        public final int duration;
        public final String number;

        public CallLogEntry(int type, long date, int duration, String number) {
            this.type = type;
            this.date = date;
            this.duration = duration;
            this.number = number;
        }

        /**
         * @param e the call log entry
         * @return {@code true} if the entry has the missed call type
         */
        public static boolean isMissed(CallLogEntry e) {
          return e.type == CallLog.Calls.MISSED_TYPE;
        }

        /**
         * @param e the call log entry
         * @return {@code true} if the entry has the rejected call type, or is an incoming call of zero duration
         */
        public static boolean isRejected(CallLogEntry e) {
            // Because && binds tighter than ||, this reads as rejected type, or an incoming call
            // with a duration of 0.
            return e.type == CallLog.Calls.REJECTED_TYPE ||
                (e.type == CallLog.Calls.INCOMING_TYPE) && (e.duration == 0);
        }

        @Override
        public String toString() {
            return "type=" + type + ",timestamp=" + date + ",duration=" + duration + ",number=" + number;
        }
    }
}
