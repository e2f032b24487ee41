/*
 * Checks the debug menu screen: its stats text, channel radio buttons, the reset confirmation,
 * probe-evaluation progress, and the buttons that open other screens or start the power service.
 * Each test first seeds tables through the content resolver, then calls open, which builds
 * DebugMenuActivity and settles so the views show the loaded values. count closes whatever cursor
 * it is given, and the reset test uses it to count rows in four tables.
 */
package com.velnenor.assist.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.service.DebugPowerService;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.main.MainActivity;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.EventLogDao;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.NameDao;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.ContributionEventDao;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.resources.Tip.TipType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuActivityTest {

    private ContentResolver resolver;
    private KeyValueTable keyValues;

    @Before
    public void setUp() {
        resolver = Screens.provider();
        RealtimeHost.installRealtimeProvider();
        keyValues = new KeyValueTable(resolver);
    }

    /**
     * Tests seed their data before calling this, so the screen reads it when it is built.
     */
    private Activity open() {
        Activity activity = Robolectric.buildActivity(DebugMenuActivity.class).setup().get();
        Screens.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Cursor cursor) {
        // try-with-resources closes the cursor even if getCount throws.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    @Test
    public void showsTheStatsAndStoresTheChosenChannel() {
        long now = System.currentTimeMillis();
        // 75 hours of elapsed device age is 3.125 days, which the screen shows as "3 days".
        keyValues.setValue("device-age-elapsed", String.valueOf(TimeUnit.HOURS.toMillis(75)));
        // The stamp is set 90 minutes in the past; the expected texts fit whole units rounded
        // down: "1 hour ago", and with a one-day interval 22.5 hours remain, shown as "In 22
        // hours".
        keyValues.setValue("device-age-timestamp", String.valueOf(now - TimeUnit.MINUTES.toMillis(90)));
        // The stored DEMO channel is what makes the demo radio button start checked.
        KeyValueTable.DebugSettings.setDebugAppProfile(resolver, keyValues, BuildChannel.DEMO);

        Activity activity = open();

        assertEquals("3 days", text(activity, R.id.txtDaysSince));
        assertEquals("1 hour ago", text(activity, R.id.txtLastEvaluation));
        assertEquals("In 22 hours", text(activity, R.id.txtNextEvaluation));
        assertEquals("1 days", text(activity, R.id.txtEvaluationInterval));
        // No sync has been stored, so that field shows "-".
        assertEquals("-", text(activity, R.id.txtLastSync));
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_btn_demo)).isChecked());

        // Clicking the radio button stores the channel at once, without a dialog.
        activity.findViewById(R.id.radio_btn_prototype).performClick();

        assertEquals(BuildChannel.PROTOTYPE, KeyValueTable.DebugSettings.getDebugAppProfile(keyValues));
    }

    @Test
    public void resetDataClearsTheTablesOnlyAfterConfirmation() {
        // Puts one row in each of the four tables that the reset should clear.
        Screens.store("hotspot", TipType.TIP, null);
        new EventLogDao(resolver).insertEntry(System.currentTimeMillis(), 1, "data");
        new ContributionEventDao(resolver).insert("com.example.app", "com.example.app", "{}");
        new MonitorEventDao(resolver).insert(1, System.currentTimeMillis(), "data");
        Activity activity = open();

        activity.findViewById(R.id.btnClear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling the dialog leaves the data alone, so the history row is still there.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        assertEquals(1, count(new HistoryTable(resolver).queryHistory(null, null, null)));

        activity.findViewById(R.id.btnClear).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the positive button clears the tables, and all four end up empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertEquals(0, count(new HistoryTable(resolver).queryHistory(null, null, null)));
        assertEquals(0, count(new EventLogDao(resolver).queryEntries(1, 0)));
        assertEquals(0, count(new ContributionEventDao(resolver).query(null, null, null, null)));
        assertEquals(0, count(new MonitorEventDao(resolver).query(null, null, null,
                SortOrder.TIMESTAMP_ASCENDING)));
    }

    @Test
    public void probeEvaluationStoresTheProbeResults() {
        new NameDao(resolver).insertNames(Collections.singleton("roaming"));
        Activity activity = open();

        activity.findViewById(R.id.btnProbeEvaluation).performClick();
        // The progress bar is visible right after the click, before any background work has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        Screens.settle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // The probe run stores one log entry under the roaming probe's value, the name inserted
        // before the screen opened.
        assertEquals(1, count(new EventLogDao(resolver).queryEntries(ProbeType.ROAMING.getValue(), 0)));
    }

    @Test
    public void buttonsOpenTheScreensAndStartThePowerMeasurement() throws Exception {
        Activity activity = open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // buttons and screens are paired by index: each button must start the screen at the same
        // position.
        int[] buttons = {R.id.btnInbox, R.id.btnUpcomingTips, R.id.btnEvaluations, R.id.btnListAllTips};
        Class<?>[] screens = {MainActivity.class, DebugInboxActivity.class,
                DebugEvaluationsActivity.class, DebugAllMessagesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = app.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // getActivityInfo throws if the component is not declared in the manifest, so this
            // also checks that the started screen is registered.
            assertNotNull(activity.getPackageManager().getActivityInfo(started.getComponent(), 0));
        }

        activity.findViewById(R.id.btnPowerMeasurement).performClick();

        Intent service = app.getNextStartedService();
        assertEquals(DebugPowerService.class.getName(), service.getComponent().getClassName());
        // The service is started with the power-measurement action, not just by its component.
        assertEquals("com.velnenor.getmore.client.ACTION_POWER_MEASUREMENT_EVAL", service.getAction());
        // As with the screens, this fails unless the service is declared in the manifest.
        assertNotNull(activity.getPackageManager().getServiceInfo(service.getComponent(), 0));
    }
}
