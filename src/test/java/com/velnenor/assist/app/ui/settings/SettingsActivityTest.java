/*
 * Robolectric tests for SettingsActivity's list of tip categories and reminders. Ticks changed in
 * the RecyclerView are written as opt-outs to FactTable only when the activity stops, followed by
 * a "settingsUpdated" intent to CallbackService. Stopping before the settings have loaded must
 * leave already stored opt-outs alone. Each test sets up its own provider inline, since the class
 * has no setUp.
 */
package com.velnenor.assist.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.core.probe.TipTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static View row(RecyclerView list, int position) {
        // findViewByPosition only returns laid-out views, so the list is scrolled to the row and
        // settled first.
        list.scrollToPosition(position);
        Screens.settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void untickedCategoriesAndRemindersAreStoredAsOptOutsWhenLeaving() {
        ContentResolver resolver = Screens.provider();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        Screens.settle();
        SettingsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        assertEquals(activity.getString(R.string.settings_tips_header),
                ((TextView) row(list, 0).findViewById(R.id.textView_header)).getText().toString());
        View educational = row(list, 1);
        assertEquals(activity.getString(R.string.settings_tips_educational),
                ((TextView) educational.findViewById(R.id.textView)).getText().toString());
        // The educational category starts ticked, so a single click unticks it.
        educational.performClick();
        assertFalse(((CheckBox) educational.findViewById(R.id.checkBox)).isChecked());
        // Position 0 is the tips header and 7 the reminder header, so position 8 is the first
        // reminder. The test expects that reminder to be REJECTED_INCOMING_CALL.
        assertEquals(activity.getString(R.string.settings_reminder_header),
                ((TextView) row(list, 7).findViewById(R.id.textView_header)).getText().toString());
        row(list, 8).performClick();

        // Clearing here ensures the service read below is the one sent on leaving.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Nothing has been written yet; pause and stop are what trigger the save.
        controller.pause().stop();
        Screens.settle();

        FactTable facts = new FactTable(resolver);
        // Only the unticked category and the unticked reminder end up as opt-outs.
        assertEquals(EnumSet.of(TipCategory.EDUCATIONAL),
                FactTable.OptOutSettings.getOptOutTipCategories(facts));
        assertEquals(EnumSet.of(TipTrigger.REJECTED_INCOMING_CALL),
                FactTable.OptOutSettings.getOptOutReminders(facts));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("settingsUpdated", sent.getAction());
        assertEquals(CallbackService.class.getName(), sent.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheSettingsLoadedKeepsStoredOptOuts() {
        FactTable facts = new FactTable(Screens.provider());
        FactTable.OptOutSettings.setOptOutTipCategories(facts, EnumSet.of(TipCategory.SOUND));
        // The load is held back, so the user leaves before it delivers.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();

        controller.pause().stop();
        // Settling cannot run the dropped load, so the stop happens with nothing loaded.
        Screens.settle();

        // The SOUND opt-out stored before launch must survive. Saving the list that never loaded
        // would replace it.
        assertEquals(EnumSet.of(TipCategory.SOUND),
                FactTable.OptOutSettings.getOptOutTipCategories(facts));
    }
}
