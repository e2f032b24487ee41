/*
 * Reads alarms from a content provider and re-applies a stored alarm through the platform
 * set-alarm intent. queryAlarms is the only read path. getAlarms filters it to rows with a nonzero
 * daysofweek. setAlarm uses it to confirm the alarm still exists unchanged, then sends
 * ACTION_SET_ALARM to a fixed package.
 */
package com.velnenor.assist.probe.rules.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;

import com.velnenor.assist.probe.rules.AlarmSource;
import com.velnenor.assist.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm adaptor implementation for the Organizer alarm clock application.
 *
 * Uses the com.sonyericsson.alarm Content Provider for reading.
 */
public class AlarmsImpl implements AlarmSource {

    public static final Uri ALARMS_URI = Uri.parse("content://com.sonyericsson.alarm/alarm");
    private static final String KEY_ID           = "_id";
    private static final String KEY_HOUR         = "hour";
    private static final String KEY_MINUTES      = "minutes";
    private static final String KEY_DAYSOFWEEK   = "daysofweek";
    private static final String KEY_ENABLED      = "enabled";
    private static final String KEY_MESSAGE      = "message";
    private static final String KEY_VIBRATE      = "vibrate";
    private static final String KEY_RINGTONE     = "alert";

    private final Context context;

    public AlarmsImpl(Context context) {
        this.context = context;
    }

    /**
     * This excludes rows whose daysofweek is 0, so such alarms never appear in getAlarms.
     */
    private static final String ALARM_SELECTION_FULL = KEY_DAYSOFWEEK + "!=" + 0;

    private List<Alarm> queryAlarms(String selection) {
        List<Alarm> result = new ArrayList<>();

        // Try-with-resources closes the cursor. A null cursor, which the resolver returns when the
        // provider cannot be reached, yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(ALARMS_URI, null, selection,
                null, null)) {
            if (cursor == null) {
                return result;
            }

            // Each getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks
            // that column, so the whole query fails rather than returning partial alarms.
            int id = cursor.getColumnIndexOrThrow(KEY_ID);
            int hour = cursor.getColumnIndexOrThrow(KEY_HOUR);
            int minutes = cursor.getColumnIndexOrThrow(KEY_MINUTES);
            int daysofweek = cursor.getColumnIndexOrThrow(KEY_DAYSOFWEEK);
            int enabled = cursor.getColumnIndexOrThrow(KEY_ENABLED);
            int message = cursor.getColumnIndexOrThrow(KEY_MESSAGE);
            int vibrate = cursor.getColumnIndexOrThrow(KEY_VIBRATE);
            int ringtone = cursor.getColumnIndexOrThrow(KEY_RINGTONE);

            while (cursor.moveToNext()) {
                // Only a stored value of exactly 1 makes enabled or vibrate true; 0 or any other
                // number reads as false.
                Alarm alarm = new Alarm(cursor.getInt(id), cursor.getInt(hour),
                        cursor.getInt(minutes), cursor.getInt(daysofweek),
                        cursor.getInt(enabled) == 1, cursor.getString(message),
                        cursor.getInt(vibrate) == 1, cursor.getString(ringtone));
                result.add(alarm);
            }
        }

        return result;
    }

    @Override
    public List<Alarm> getAlarms() {
        return queryAlarms(ALARM_SELECTION_FULL);
    }

    @Override
    public void setAlarm(Alarm alarm) {
        /* Only set the alarm if exactly one stored alarm with its id exists and it is equal
         * to the requested one. */
        String selectById = KEY_ID + "=" + alarm.getId();
        List<Alarm> alarms = queryAlarms(selectById);
        if (alarms.size() != 1 || !alarm.equals(alarms.get(0))) {
            Logger.warn("AlarmsImpl", alarm + " cannot be enabled");
            return;
        }

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, alarm.getHour());
        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarm.getMinutes());

        ArrayList<Integer> daysList = new ArrayList<>();
        // AlarmClock.EXTRA_DAYS takes Calendar day constants, Sunday 1 to Saturday 7. The formula
        // sends Calendar.MONDAY (2) to alarm index 0 and Calendar.SUNDAY (1) to index 6.
        for (int i = 1; i <= 7; i++) {
            // Intent day i corresponds to the alarm's weekday index (i + 5) mod 7
            if (alarm.isDayEnabled((i + 7 - 2) % 7)) {
                daysList.add(i);
            }
        }
        intent.putExtra(AlarmClock.EXTRA_DAYS, daysList);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, alarm.getMessage());
        intent.putExtra(AlarmClock.EXTRA_VIBRATE, alarm.isVibrate());
        intent.putExtra(AlarmClock.EXTRA_RINGTONE, alarm.getRingtone());
        // Skip-UI asks the clock app to store the alarm without showing its own screen.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // Pinning the package keeps the intent from resolving to another alarm app.
        intent.setPackage("com.sonyericsson.organizer");
        // The result is ignored. ActivityLauncher.launch returns false instead of throwing when no
        // activity handles the intent or permission is denied.
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public Intent buildShowIntent() {
        // getLaunchIntentForPackage returns null when that package is absent or has no launcher
        // activity, so callers must handle null.
        return context.getPackageManager().
                getLaunchIntentForPackage("com.sonyericsson.organizer");
    }
}
