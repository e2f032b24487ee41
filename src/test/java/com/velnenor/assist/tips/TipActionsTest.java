/*
 * Runs the click handlers of tip and reminder messages, and the toggle reaction of a tip config,
 * against a ServiceRegistry built on the test application. Each effect is then read back through
 * Robolectric: the next started activity, or a system setting's value. The alarm tests first store
 * a disabled alarm row in AlarmProvider so the reminder can match it. The toggle test registers
 * SystemSettingsProvider under the settings authority before it uses the toggle.
 */
package com.velnenor.assist.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.sonyericsson.alarm.AlarmProvider;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.probe.rules.AlarmSource.Alarm;
import com.velnenor.assist.probe.rules.impl.AlarmsImpl;
import com.velnenor.assist.reminder.ForgotToTurnOnAlarmReminder;
import com.velnenor.assist.reminder.RoamingOnReminder;
import com.velnenor.assist.resources.TipConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The click handlers of tips and reminders act on the device through the ServiceRegistry.
 */
@RunWith(RobolectricTestRunner.class)
public class TipActionsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    /**
     * The registry wraps the same application that shadowOf(context) inspects, so activities it
     * starts and settings it writes show up in the assertions.
     */
    private final ServiceRegistry registry = new ServiceRegistry(new AppContextHolder(context));

    @Test
    public void settingsTipOpensItsSettingsScreen() {
        // createMessage builds the message from the resources, and its click handler is invoked
        // with the registry just as a tap would.
        new ScreenPinTip().createMessage(res).onClick.onClick(registry);

        assertEquals(Settings.ACTION_SECURITY_SETTINGS,
                shadowOf(context).getNextStartedActivity().getAction());
    }

    /**
     * Registers AlarmProvider under its authority and inserts one alarm row with enabled set to 0,
     * so a reminder's click can find a stored alarm that is switched off.
     */
    private void storeDisabledAlarm(int id, int hour, int minutes, int days, String message) {
        Robolectric.setupContentProvider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("hour", hour);
        row.put("minutes", minutes);
        row.put("daysofweek", days);
        row.put("enabled", 0);
        row.put("message", message);
        row.put("vibrate", 1);
        row.put("alert", "");
        context.getContentResolver().insert(AlarmsImpl.ALARMS_URI, row);
    }

    @Test
    public void alarmReminderEnablesOnlyTheStoredAlarm() {
        storeDisabledAlarm(5, 7, 30, 0x1f, "Work");

        Alarm stored = new Alarm(5, 7, 30, 0x1f, false, "Work", true, "");
        // This alarm has the stored id 5 but an hour of 8 instead of 7, so it does not match the
        // row and its click starts no activity.
        reminderFor(new Alarm(5, 8, 30, 0x1f, false, "Work", true, "")).onClick(registry);
        assertNull(shadowOf(context).getNextStartedActivity());

        // An alarm equal to the stored row yields ACTION_SET_ALARM with the stored hour 7 and
        // minutes 30, addressed to a fixed package.
        reminderFor(stored).onClick(registry);
        Intent set = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        assertEquals(7, set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, set.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("com.sonyericsson.organizer", set.getPackage());
    }

    @Test
    public void weekendAlarmIsSetForSaturdayAndSunday() {
        // The stored day mask 0x60 is turned into calendar days; the list equality checks the
        // order too, Sunday before Saturday.
        storeDisabledAlarm(6, 9, 0, 0x60, "Weekend");

        reminderFor(new Alarm(6, 9, 0, 0x60, false, "Weekend", true, "")).onClick(registry);
        Intent set = shadowOf(context).getNextStartedActivity();
        assertEquals(Arrays.asList(Calendar.SUNDAY, Calendar.SATURDAY),
                set.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
    }

    /**
     * Builds a GOAL-status ForgotToTurnOnAlarmState at time 1000 for the alarm, creates the
     * reminder from the state's data and returns the click handler of its message.
     */
    private com.velnenor.assist.resources.ClickHandler reminderFor(Alarm alarm) {
        ForgotToTurnOnAlarmState state = new ForgotToTurnOnAlarmState(1000, alarm,
                ForgotToTurnOnAlarmState.AlarmStatus.GOAL);
        return ForgotToTurnOnAlarmReminder.create(1000, state.data).createMessage(res).onClick;
    }

    /**
     * The host's part of the system settings provider: a row inserted into Settings.System, as
     * SettingsAccess writes it, lands in the settings that Settings.System reads.
     */
    public static class SystemSettingsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each inserted row carries "name" and "value" columns, which are written with
            // Settings.System.putString; the given uri is returned unchanged.
            Settings.System.putString(getContext().getContentResolver(),
                    values.getAsString("name"), values.getAsString("value"));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // Queries return no cursor, and update and delete report zero rows.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void togglesWriteTheirSettingAndReportIt() throws Exception {
        // With this provider under Settings.AUTHORITY, inserts sent to the settings authority
        // reach insert above.
        Robolectric.setupContentProvider(SystemSettingsProvider.class, Settings.AUTHORITY);
        TipConfig.ToggleReaction backlight =
                new SmartBacklightTip().createConfig(res).trigger;
        // The toggle starts off; after execute with true, shouldRun reports true, and after
        // execute with false it reports false again, so shouldRun follows the value written.
        assertFalse(backlight.shouldRun(registry));
        backlight.execute(registry, true);
        assertTrue(backlight.shouldRun(registry));
        backlight.execute(registry, false);
        assertFalse(backlight.shouldRun(registry));

        // Roaming is switched on in Settings.Global; clicking the roaming reminder writes it back
        // to 0.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 1);
        new RoamingOnReminder(1000).createMessage(res).onClick.onClick(registry);
        assertEquals(0, Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DATA_ROAMING));
    }
}
