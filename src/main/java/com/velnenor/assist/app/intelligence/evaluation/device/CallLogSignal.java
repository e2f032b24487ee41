package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.velnenor.assist.probe.rules.AppUsageSource;
import com.velnenor.assist.util.TimeUtils;

/**
 * Responsible for call log counts of calls and missed calls, and for finding a call by its end.
 */
public class CallLogSignal implements AppUsageSource {

    private static final Uri callsUri = CallLog.Calls.CONTENT_URI;

    private final ContentResolver resolver;

    public CallLogSignal(Context context) {
        resolver = context.getContentResolver();
    }

    @Override
    public int countCalls(long windowMillis) {
        // windowMillis is a window length in milliseconds, not an absolute time. With now at
        // 10,000,000 and windowMillis 3,600,000, only calls after 6,400,000 count.
        long timeNow = TimeUtils.nowMillis();

        final String[] projection = new String[] {
            CallLog.Calls.DATE,
        };
        // Outgoing and incoming calls count here; missed calls are counted by countMissedCalls.
        final String whereClause = "(" + CallLog.Calls.TYPE + "= ? OR "
                        + CallLog.Calls.TYPE + " = ?)" + " AND "
                        + CallLog.Calls.DATE + "> ?";
        final String[] arguments = new String[] {
            String.valueOf(CallLog.Calls.OUTGOING_TYPE),
            String.valueOf(CallLog.Calls.INCOMING_TYPE),
            String.valueOf(timeNow - windowMillis)
        };
        try (Cursor c = resolver.query(callsUri, projection, whereClause,
                arguments, null)) {
            return null != c ? c.getCount() : 0;
        }
    }

    @Override
    public ComponentName2 findCallEndingNear(long timeMillis, int slackMillis) {
        final String[] numberColumn = new String[] {
            CallLog.Calls.NUMBER,
        };
        // Matches calls whose end time (date plus the duration in seconds times 1000) lies within
        // slackMillis of timeMillis. For example, timeMillis 100,000 with slack 5,000 matches ends from 95,000
        // to 105,000.
        String selection = CallLog.Calls.TYPE + " IN (" + CallLog.Calls.OUTGOING_TYPE + ","
                        + CallLog.Calls.INCOMING_TYPE + ")" + " AND " + CallLog.Calls.DATE + " + (" +
                        CallLog.Calls.DURATION + " * 1000)" + " BETWEEN "
                        + (timeMillis - slackMillis) + " AND " +
                        (timeMillis + slackMillis);
        String caller = null;
        try (Cursor callCursor = resolver.query(callsUri, numberColumn, selection, null, null, null)) {
            // A caller is taken only when exactly one call matches; zero or several matches return
            // null.
            if (null != callCursor && callCursor.moveToFirst() && callCursor.getCount() == 1) {
                caller = callCursor.getString(0);
            }
        }
        String name = null;
        if (null != caller) {
            // The enterprise filter URI also searches work-profile contacts. With no matching
            // contact, name stays null but the number is still returned.
            try (Cursor contactCursor = resolver.query(
                            Uri.withAppendedPath(ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
                                            Uri.encode(caller)),
                            new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
                            null,
                            null,
                            null)) {
                if (null != contactCursor && contactCursor.moveToFirst()) {
                    name = contactCursor.getString(0);
                }
            }
        }
        return null != caller ? new ComponentName2(caller, name) : null;
    }

    @Override
    public int countMissedCalls(long windowMillis) {
        long timeNow = TimeUtils.nowMillis();

        final String[] projection = new String[] {
            CallLog.Calls.DATE,
        };
        // Only missed calls are counted.
        final String whereClause = CallLog.Calls.TYPE + "= ?" + " AND "
                        + CallLog.Calls.DATE + "> ?";
        final String[] arguments = new String[] {
            String.valueOf(CallLog.Calls.MISSED_TYPE),
            String.valueOf(timeNow - windowMillis)
        };
        try (Cursor c = resolver.query(callsUri, projection, whereClause,
                arguments, null)) {
            return null != c ? c.getCount() : 0;
        }
    }
}
