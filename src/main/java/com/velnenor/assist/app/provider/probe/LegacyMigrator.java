/*
 * Copies state from an older client app, read through its content providers, into this app's
 * SQLite database, and does nothing when that client is not installed. migrate carries over up to
 * three pref rows: the consent answer, a disabled tips switch and the elapsed device age.
 * migrateTips builds one history row per tip name from the old notification history, newest first.
 * It then adds rating and opt-out feedback from the old user table to those same rows and writes
 * them all in one transaction. The two entry points are independent, and each checks for the old
 * client itself.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnenor.assist.app.util.Migration;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tip;
import com.velnenor.contribution.migration.ClientMigrationContract;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class LegacyMigrator {

    private static final String TAG = "Migrate";

    /**
     * Reads the old client's consent answer. A null cursor or no matching row yields NOT_ANSWERED,
     * which migrate treats as nothing to copy; try-with-resources skips close when the cursor is
     * null.
     */
    private static ConsentState queryUserConsent(ContentResolver cr) {
        try (Cursor cursor = cr.query(
                ClientMigrationContract.PrefsContract.CONTENT_URI,
                new String[] { "value" },
                "key='user-consent-personal-data'",
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ConsentState.fromValue(cursor.getString(0));
            }
        }
        return ConsentState.NOT_ANSWERED;
    }

    /**
     * Renames two old tip names to their current names and passes any other name through
     * unchanged. Both history rows and feedback rows go through it, so their names still match
     * each other in the shared map.
     */
    private static String mapTipName(String message) {
        switch (message) {
            case "abroad":
                return "xperiaActionsAbroad";
            case "goodNight":
                return "xperiaActionsGoodNight";
            default:
                return message;
        }
    }

    /**
     * Fills history, keyed by mapped tip name, with one row per tip the user acted on. The query
     * already excludes rows still unconsumed and rows carrying condition state data.
     */
    private static void collectNotificationTips(ContentResolver cr, Map<String, ContentValues> history) {
        String selection = "notification_state != 'unconsumed' AND message_condition_state_data IS NULL";
        try (Cursor cursor = cr.query(
                ClientMigrationContract.HistoryContract.CONTENT_URI, null,
                selection, null,
                "timestamp DESC")) {
            if (cursor == null) {
                return;
            }

            int idxName = cursor.getColumnIndexOrThrow("message_name");
            int idxTimestamp = cursor.getColumnIndexOrThrow("timestamp");
            int idxNotificationState = cursor.getColumnIndexOrThrow("notification_state");
            int idxState = cursor.getColumnIndexOrThrow("state");

            // Rows arrive newest first, so the first usable row for a name wins and older ones are
            // skipped. A row whose state maps to no action is skipped before anything is stored,
            // so an older row of the same name can still be taken: a newest "foo" with an unknown
            // state and an older "foo" marked dismissed gives a DISMISS row.
            while (cursor.moveToNext()) {
                String messageName = cursor.getString(idxName);
                messageName = mapTipName(messageName);
                if (history.containsKey(messageName)) {
                    continue;
                }
                String notificationState = cursor.getString(idxNotificationState);
                NotificationAction notificationAction = toNotificationAction(notificationState);
                if (notificationAction == null) {
                    continue;
                }
                ContentValues historyValues = new ContentValues();
                historyValues.put("name", messageName);
                historyValues.put("config", (String) null);
                historyValues.put("type", Tip.TipType.TIP.value);
                // The old row has one timestamp, so it is used for both the message time and the
                // history time.
                historyValues.put("message_timestamp", cursor.getLong(idxTimestamp));
                historyValues.put("history_timestamp", cursor.getLong(idxTimestamp));
                historyValues.put("notification_action", notificationAction.actionCode);
                // Only a state of exactly 1 marks the tip read; any other value stores 0.
                if (cursor.getInt(idxState) == 1) {
                    historyValues.put("read", 1);
                } else {
                    historyValues.put("read", 0);
                }
                history.put(messageName, historyValues);
            }
        }
    }

    /**
     * Inserts all rows in one transaction. insertOrThrow throws on a failed row,
     * setTransactionSuccessful is then never reached, and endTransaction rolls back every row
     * inserted so far.
     */
    private static void insertHistory(SQLiteDatabase db, Collection<ContentValues> historyValues) {
        db.beginTransaction();
        try {
            for (ContentValues values : historyValues) {
                db.insertOrThrow("history", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes each pref row only when the old client holds something worth keeping. insertOrThrow
     * lets a failed insert propagate to the caller rather than be silently dropped.
     */
    static void migrate(AppContextHolder contextHolder, SQLiteDatabase db) {
        Context context = contextHolder.appContext;
        if (!Migration.isOldClientInstalled(context.getPackageManager())) {
            Logger.debug(TAG, "No old client available");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ConsentState consent = queryUserConsent(contentResolver);
        if (consent != ConsentState.NOT_ANSWERED) {
            Logger.debug(TAG, "Migrated old user consent: " + consent);
            ContentValues consentValues = new ContentValues();
            consentValues.put("key", "user-consent-state");
            consentValues.put("value", consent.toString());
            db.insertOrThrow("pref", null, consentValues);
        }
        // Only an explicit old value of 0 writes the disabled setting; a missing row writes
        // nothing.
        if (isNotificationsDisabled(contentResolver)) {
            Logger.debug(TAG, "Tips was disabled in old client");
            ContentValues consentValues = new ContentValues();
            consentValues.put("key", "settings-tips-enabled");
            consentValues.put("value", "0");
            db.insertOrThrow("pref", null, consentValues);
        }

        int daysRunning = queryDaysRunning(contentResolver);
        if (daysRunning > 0) {
            Logger.debug(TAG, "Migrated old days running, days: " + daysRunning);
            ContentValues consentValues = new ContentValues();
            consentValues.put("key", "device-age-elapsed");
            // The cast makes the multiplication run in long, so large day counts do not wrap as
            // int would. For example, a stored counter of 3 gives 6 days, stored as 6 *
            // DAY_MILLIS.
            long ageMillis = (long) daysRunning * TimeUtils.DAY_MILLIS;
            consentValues.put("value", ageMillis);
            db.insertOrThrow("pref", null, consentValues);
        }
    }

    /**
     * Returns 0 when the counter row is absent, which migrate reads as nothing to copy.
     */
    private static int queryDaysRunning(ContentResolver cr) {
        try (Cursor cursor = cr.query(
                ClientMigrationContract.PrefsContract.CONTENT_URI,
                new String[]{"value"},
                "key='periodic-counter'",
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The old client's counter is doubled to get the days running
                int halfDayCounter = cursor.getInt(0);
                return halfDayCounter * 2;
            }
        }
        return 0;
    }

    /**
     * Returns -1 when the old client is missing, otherwise the number of history rows written,
     * which may be 0. Feedback must be applied after collection because it only updates tips
     * already in the map.
     */
    static int migrateTips(AppContextHolder contextHolder, SQLiteDatabase db) {
        Context context = contextHolder.appContext;
        if (!Migration.isOldClientInstalled(context.getPackageManager())) {
            Logger.debug(TAG, "No old client available");
            return -1;
        }
        Logger.debug(TAG, "Start migrating Tips");

        Map<String, ContentValues> history = new HashMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        collectNotificationTips(contentResolver, history);
        applyFeedbackAndOptOut(contentResolver, history);
        // An empty map skips the transaction entirely.
        if (history.size() > 0) {
            insertHistory(db, history.values());
            Logger.debug(TAG, "Migrated " + history.size() + " shown tips");
        } else {
            Logger.debug(TAG, "No shown tips to migrate");
        }
        return history.size();
    }

    /**
     * Maps an old notification state to the action stored in history. Unknown states are logged
     * and yield null, which makes the caller drop that row.
     */
    private static NotificationAction toNotificationAction(String notificationState) {
        switch (notificationState) {
            case "accepted":
                return NotificationAction.ACCEPT;
            case "accepted_positive":
                return NotificationAction.ACCEPT_POSITIVE;
            case "rejected":
                return NotificationAction.REJECT;
            case "dismissed":
                return NotificationAction.DISMISS;
            default:
                Logger.warn(TAG, "Unexpected notification state " + notificationState);
                return null;
        }
    }

    /**
     * Adds rating and opt-out feedback from old message rows, newest first, to tips already
     * collected. Feedback for tips not in the map is ignored, as are keys other than the three
     * handled.
     */
    private static void applyFeedbackAndOptOut(ContentResolver cr, Map<String, ContentValues> history) {
        String[] projection = {
                "name",
                "key",
                "value",
        };
        String selection = "type='message'";
        try (Cursor cursor = cr.query(
                ClientMigrationContract.UserContract.CONTENT_URI,
                projection, selection, null,
                "timestamp DESC")) {
            if (cursor == null) {
                return;
            }

            int idxMessage = cursor.getColumnIndexOrThrow("name");
            int idxKey = cursor.getColumnIndexOrThrow("key");
            int idxValue = cursor.getColumnIndexOrThrow("value");
            while (cursor.moveToNext()) {
                String message = cursor.getString(idxMessage);
                message = mapTipName(message);
                if (!history.containsKey(message)) {
                    continue;
                }
                String key = cursor.getString(idxKey);
                String value = cursor.getString(idxValue);
                ContentValues messageValues = history.get(message);
                // Only the newest recognised rating is kept: once user_rating is set, older
                // feedback rows are skipped. An unrecognised value sets nothing, so an older valid
                // rating can still apply.
                if ("feedback".equals(key)) {
                    if (messageValues.containsKey("user_rating")) {
                        continue;
                    }
                    Polarity rating = toFeedbackRating(value);
                    if (rating != null) {
                        messageValues.put("user_rating", rating.value);
                    }
                } else if ("notification_opt_out".equals(key)) {
                    if (messageValues.containsKey("opt_out_feedback")) {
                        continue;
                    }
                    if ("notification_opt_out".equals(value)) {
                        messageValues.put("opt_out_feedback", OptOutReason.OPT_OUT_STOP_TIP.reasonCode);
                    }
                } else if ("notification_opt_ins".equals(key)) {
                    if (messageValues.containsKey("opt_out_feedback")) {
                        continue;
                    }
                    // An opt-in row records LIKE whatever its value.
                    messageValues.put("opt_out_feedback", OptOutReason.OPT_OUT_LIKE.reasonCode);
                }
            }
        }
    }

    /**
     * Unknown ratings are logged and give null, so no user_rating is stored for that row.
     */
    private static Polarity toFeedbackRating(String rating) {
        switch (rating) {
            case "positive":
                return Polarity.POSITIVE;
            case "neutral":
                return Polarity.NEUTRAL;
            case "negative":
                return Polarity.NEGATIVE;
            default:
                Logger.warn(TAG, "Unexpected rating " + rating);
                return null;
        }
    }

    /**
     * True only when the old notifications-enabled value is exactly the string 0. An absent row or
     * any other value counts as enabled.
     */
    private static boolean isNotificationsDisabled(ContentResolver contentResolver) {
        try (Cursor cursor = contentResolver.query(
                ClientMigrationContract.PrefsContract.CONTENT_URI,
                new String[] { "value" },
                "key='notifications-enabled'",
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return "0".equals(cursor.getString(0));
            }
        }
        return false;
    }

}
