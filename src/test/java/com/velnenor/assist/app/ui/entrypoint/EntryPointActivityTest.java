/*
 * Robolectric tests for the entry-point modal. Each test prepares the provider through Screens,
 * optionally stores a pending history entry, and then opens EntryPointActivity with the intent
 * IntentFactory builds. One test checks the modal's texts, its icon and the service intent its
 * positive button starts. The other checks the hand-off to the intro app when nothing is pending.
 * In both cases the activity is expected to be finishing afterwards.
 */
package com.velnenor.assist.app.ui.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.resources.Tip.TipType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryPointActivityTest {

    private Context context;

    @Before
    public void setUp() {
        // Screens.provider() is called here only for its effect. Tests reach the resolver later
        // through the application context.
        Screens.provider();
        context = RuntimeEnvironment.getApplication();
    }

    /** Opens the modal as the widget badge does. */
    private Activity open() {
        Activity activity = Robolectric.buildActivity(EntryPointActivity.class,
                IntentFactory.createEntryPointIntent(context)).setup().get();
        // Settling after setup lets work the activity queued during creation run before the test
        // reads views or started intents.
        Screens.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePendingMessageAndSendsTheChosenAction() {
        long id = Screens.store("roaming", TipType.REMINDER, null);
        // The thread id is written before the modal opens, so the activity sees the entry with it
        // already set.
        new HistoryTable(context.getContentResolver()).setThreadId(id, -4L);
        Activity activity = open();

        assertEquals("Reminder notification title roaming on", text(activity, R.id.modal_title));
        assertEquals("Reminder notification description roaming on",
                text(activity, R.id.modal_body));
        assertEquals("Common notification action turn off",
                text(activity, R.id.modal_positive_button));
        assertNotNull(((ImageView) activity.findViewById(R.id.modal_icon)).getDrawable());

        // Services started while the activity was being created are cleared, so the next started
        // service read below is the one the click caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.modal_positive_button).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("reminderNotificationPos", sent.getAction());
        assertEquals(CallbackService.class.getName(), sent.getComponent().getClassName());
        // Sending the chosen action also closes the modal.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingPendingOpensTheIntroApp() {
        // Nothing is stored, so instead of showing a message the modal starts the intro app's main
        // activity with origin "entrypoint" and finishes.
        Activity activity = open();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.velnenor.gettoknowit.main.MainActivity",
                started.getComponent().getClassName());
        assertEquals("entrypoint", started.getStringExtra("origin"));
        assertTrue(activity.isFinishing());
    }
}
