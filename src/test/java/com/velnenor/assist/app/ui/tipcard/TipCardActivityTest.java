/*
 * Robolectric tests for TipCardActivity opened the way the inbox opens it. open() stores a tip,
 * wraps it in an EvaluationRecord built from EvaluationItemFactory with the same name and config
 * and the stored history id, and starts the card through IntentFactory.createTipCardIntent with
 * origin "inbox". The id field keeps that history row so tests can read what the card wrote. The
 * tests cover the action button, the fallback when the target package is absent, the feature
 * toggle and its result intent, and the thumb rating.
 */
package com.velnenor.assist.app.ui.tipcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.provider.probe.Polarity;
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
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TipCardActivityTest {

    private ContentResolver resolver;
    private long id;

    @Before
    public void setUp() {
        resolver = Screens.provider();
    }

    /** Opens the card of a stored tip as the inbox does. */
    private Activity open(String name, String config) {
        id = Screens.store(name, TipType.TIP, config);
        // The record carries the stored history id, which is the row the rating test later reads
        // back.
        EvaluationRecord record = new EvaluationRecord(
                EvaluationItemFactory.createItem(name, 0, config), id, 0);
        Intent intent = IntentFactory.createTipCardIntent(RuntimeEnvironment.getApplication(),
                record, "inbox");
        Activity activity = Robolectric.buildActivity(TipCardActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /**
     * This is shorthand for the application's shadow, which queues the activities started by the
     * card.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void actionButtonRunsTheTipsAction() {
        Activity activity = open("hotspot", null);
        Button button = activity.findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Common card action go there", button.getText().toString());

        button.performClick();
        Screens.settle();

        Intent started = app().getNextStartedActivity();
        // For the hotspot tip, the action is expected to open the platform's tethering settings
        // screen.
        assertEquals("com.android.settings.Settings$TetherSettingsActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void missingTargetHidesTheButtonAndShowsTheFallbackText() {
        // The config names a package that is not installed in the test environment. The card hides
        // its button and puts that package name into the fallback text.
        Activity activity = open("appDataDrainer", "com.example.removed");

        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        TextView fallback = activity.findViewById(R.id.fallback);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertEquals("Tip card fallback description app optimization: com.example.removed",
                fallback.getText().toString());
    }

    @Test
    public void toggleShowsTheFeatureStateAndReturnsTheChange() {
        // This global setting is "1" before the card opens, and the toggle is expected to start
        // checked.
        Settings.Global.putString(resolver, "somc.wifi_network_score_support", "1");
        Activity activity = open("stableNetwork", null);
        Switch toggle = activity.findViewById(R.id.toggle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_toggle_layout).getVisibility());
        assertTrue(toggle.isChecked());

        // One click turns the feature off. The card sets its result intent at once, without
        // waiting for the card to close.
        toggle.performClick();

        assertFalse(toggle.isChecked());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("hasToggle", false));
        // A default of true means only an explicit false passes, not a missing extra.
        assertFalse(result.getBooleanExtra("toggleEnabled", true));
        // The feature applies at once: its settings dialog opens.
        assertEquals("com.velnenor.wifi.intent.action.SHOW_AUTO_NETWORK_SWITCH_DIALOG",
                app().getNextStartedActivity().getAction());
    }

    @Test
    public void ratingStoresTheThumbAndHidesTheBar() {
        Activity activity = open("hotspot", null);
        View bar = activity.findViewById(R.id.feedbackHolder);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // A positive thumb hides the bar and writes Polarity.POSITIVE.value into the user_rating
        // column of the tip's history row.
        activity.findViewById(R.id.btnFeedbackPositive).performClick();
        Screens.settle();

        assertEquals(View.GONE, bar.getVisibility());
        try (Cursor c = new HistoryTable(resolver).queryHistory(new String[] {"user_rating"},
                "_id=" + id, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(Polarity.POSITIVE.value, c.getInt(0));
        }
    }
}
