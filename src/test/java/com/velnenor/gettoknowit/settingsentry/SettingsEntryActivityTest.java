/*
 * Robolectric tests of the entry grid MainActivity shows when opened from system settings.
 * installTools does two things: it registers the tool activities and the actions app, with their
 * intent filters, on the shadow package manager. It also seeds GetsetInfoProvider with 7 available
 * and 3 enabled actions. The first test launches SettingsEntryActivity, which finishes and
 * forwards a LAUNCH_FROM_SETTINGS intent. MainActivity is built from that intent with the app's
 * own referrer, and the test waits for the statuses loaded in the background before checking
 * titles and clicking each entry. The second test queues AsyncTask work in a list and runs it in
 * reverse, so the introduction's load ends last.
 */
package com.velnenor.gettoknowit.settingsentry;

import static com.velnenor.gettoknowit.IntroTests.launchIntent;
import static com.velnenor.gettoknowit.IntroTests.texts;
import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.getset.suggest.GetsetInfoProvider;
import com.velnenor.getset.suggest.SuggestContract;
import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs the device tools and the actions app the grid offers. */
    private void installTools() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The stamina and actions activities are reached by action, so each gets a filter with
        // CATEGORY_DEFAULT, which implicit activity intents need to resolve; the cleaner and
        // charger are added as components only.
        ComponentName stamina = new ComponentName("com.velnenor.stamina", "StaminaMode");
        pm.addActivityIfNotPresent(stamina);
        IntentFilter filter = new IntentFilter("com.velnenor.intent.action.STAMINA_MODE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(stamina, filter);
        pm.addActivityIfNotPresent(new ComponentName("com.velnenor.smartcleaner",
                "com.velnenor.smartcleaner.StorageAndMemorySettings"));
        pm.addActivityIfNotPresent(new ComponentName("com.velnenor.smartcharger",
                "com.velnenor.smartcharger.SmartChargeSettings"));
        ComponentName actions = new ComponentName("com.velnenor.getset",
                "com.velnenor.getset.MainActivity");
        pm.addActivityIfNotPresent(actions);
        filter = new IntentFilter("com.velnenor.getset.LAUNCH_FROM_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(actions, filter);

        Robolectric.setupContentProvider(GetsetInfoProvider.class, GetsetInfoProvider.AUTHORITY);
        ContentValues counts = new ContentValues();
        // These two counts produce the grid text "status 3 of 7".
        counts.put("available_count", 7);
        counts.put("enabled_count", 3);
        app.getContentResolver().insert(SuggestContract.Actions.ACTIONS_URI, counts);
    }

    @Test
    public void gridShowsEntriesAndStartsTheirTargets() throws Exception {
        installTools();
        SettingsEntryActivity hull = Robolectric.buildActivity(SettingsEntryActivity.class)
                .setup().get();
        // SettingsEntryActivity forwards while it is being set up; the intent is taken from the
        // application's queue of started activities.
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertTrue(hull.isFinishing());
        assertEquals("com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS", forwarded.getAction());

        // MainActivity started by this app: its referrer is the app itself.
        forwarded.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.velnenor.assist"));
        // The forwarded intent, now carrying the app's own referrer, is used to launch
        // MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, forwarded)
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.assist_recycler);
        // The tips and actions statuses load in the background.
        waitFor(() -> texts(grid).containsAll(
                Arrays.asList("Entry tips no status", "Entry actions status 3 of 7")));

        List<String> texts = texts(grid);
        // The list of texts is passed as the failure message, so a failing run shows what the grid
        // did hold.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Entry introduction title",
                "Entry tips title", "Entry actions title", "Entry smart stamina title",
                "Entry smart cleaner title", "Entry battery care title")));

        // This app's version has the inbox's own tips switch, so the entry offers none.
        assertEquals(View.GONE, grid.findViewById(R.id.assist_switch).getVisibility());

        // Targets in grid order after the introduction entry at position 0. Each one is compared
        // with the started component's class name when a component is set, and otherwise with the
        // intent's action.
        String[] targets = {"com.velnenor.getmore.inbox", "com.velnenor.getset.MainActivity",
                "android.settings.BATTERY_SAVER_SETTINGS",
                "com.velnenor.smartcleaner.StorageAndMemorySettings",
                "com.velnenor.smartcharger.SmartChargeSettings"};
        // Child i + 1 matches targets[i]: for i = 1, the third child is clicked and must start
        // com.velnenor.getset.MainActivity.
        for (int i = 0; i < targets.length; i++) {
            grid.getChildAt(i + 1).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[i], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction());
        }
        // No phone is stored yet, so the introduction entry opens the welcome page.
        grid.getChildAt(0).performClick();
        // The introduction entry has opened the welcome page once its phone buttons exist.
        waitFor(() -> activity.findViewById(R.id.phone_xperia_button) != null);
    }

    @Test
    public void introductionStatusShowsWhenItsFirstLoadEndsLast() throws Exception {
        // overrideExecutor makes AsyncTask hand its work to this list instead of running it, so
        // the loads pile up in start order.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launchIntent("com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.assist_recycler);

        // No count is cached yet; the tips count is shown first, the introduction's arrives last.
        Collections.reverse(loads);
        // After the reverse, the first-queued load runs last. Idling the main looper after each
        // load delivers its result before the next one runs; the introduction status must still
        // read "0 of 4".
        for (Runnable load : loads) {
            load.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> texts(grid).contains("Entry assist introduction status 0 of 4"));
    }
}
