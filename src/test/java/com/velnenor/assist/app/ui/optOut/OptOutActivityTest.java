/*
 * Robolectric tests for OptOutActivity, which shows an AlertDialog chosen by OptOutMode. FEEDBACK
 * records the picked reason on a history row, and the third choice also turns tips off.
 * STOP_RECEIVING leads to SettingsActivity. open() builds the activity from
 * OptOutActivity.createIntent, keeps it in the activity field so tests can check it finished, and
 * returns the latest dialog.
 */
package com.velnenor.assist.app.ui.optOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.app.provider.probe.OptOutReason;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.settings.SettingsActivity;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.resources.Tip.TipType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptOutActivityTest {

    private Context context;
    private Activity activity;

    @Before
    public void setUp() {
        Screens.provider();
        context = RuntimeEnvironment.getApplication();
    }

    /** Starts the activity as a rejected notification does, and returns its dialog. */
    private AlertDialog open(OptOutActivity.OptOutMode mode, long historyId) {
        activity = Robolectric.buildActivity(OptOutActivity.class,
                OptOutActivity.createIntent(context, mode, historyId)).setup().get();
        // getLatestAlertDialog returns the most recently shown dialog, so this only works if the
        // activity shows its dialog during setup.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void feedbackStoresTheChosenReasonAndTheThirdTurnsTipsOff() {
        long id = Screens.store("hotspot", TipType.TIP, null);
        AlertDialog dialog = open(OptOutActivity.OptOutMode.FEEDBACK, id);
        assertEquals("Optout feedback title", shadowOf(dialog).getTitle().toString());

        // Index 2 is the third item. The test expects it to map to OPT_OUT_DISABLE, and the
        // positive button then confirms it.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // The reason code is read straight from the history row's "opt_out_feedback" column.
        try (Cursor c = new HistoryTable(context.getContentResolver()).queryHistory(
                new String[] {"opt_out_feedback"}, "_id=" + id, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(OptOutReason.OPT_OUT_DISABLE.reasonCode, c.getInt(0));
        }
        assertFalse(KeyValueTable.TipsSettings.isTipsEnabled(
                new KeyValueTable(context.getContentResolver()), context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopReceivingLeadsToSettings() {
        // No entry is stored for this mode, so -1 is passed as the history id.
        AlertDialog dialog = open(OptOutActivity.OptOutMode.STOP_RECEIVING, -1);
        assertEquals("Optout configure tips dialog title",
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertEquals(SettingsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
