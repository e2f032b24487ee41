/*
 * Checks the tools tab of the main screen. It stores action counts in the provider and registers
 * the tool apps with the package manager, then builds the activity and selects the tools tab. It
 * checks that the list has six rows and that the first row's status text reads enabled of
 * available. It then clicks each row in order and matches the started intent to the expected
 * target: by class name when the intent names a component, otherwise by its action. The counts and
 * the registered apps are all set up before the activity is built.
 */
package com.velnenor.assist.app.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.contract.ActionsContract;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.main.AssistMainActivity;
import com.velnenor.assist.app.ui.settings.SettingsActivity;
import com.velnenor.getset.suggest.GetsetInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ToolsFragmentTest {

    /** The apps behind the rows, as the device has them installed: component, then action. */
    private static void installTools() {
        // Shadow of the application's package manager, so activities and their intent filters can
        // be registered as if their apps were installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication()
                .getPackageManager());
        // Each pair is a flattened component in the short "package/.Class" form, then the action
        // its filter answers.
        String[][] activities = {
                {"com.velnenor.getset/.MainActivity", "com.velnenor.getset.LAUNCH_FROM_SETTINGS"},
                {"com.velnenor.support/.InAppSupportForXperiaAssist", Intent.ACTION_VIEW},
                {"com.velnenor.stamina/.StaminaActivity", "com.velnenor.intent.action.STAMINA_MODE"},
                {"com.velnenor.smartcharger/.SmartChargeSettings", Intent.ACTION_MAIN},
                {"com.velnenor.smartcleaner/.StorageAndMemorySettings", Intent.ACTION_MAIN},
        };
        for (String[] activity : activities) {
            // unflattenFromString expands the leading dot against the package, so
            // "com.velnenor.getset/.MainActivity" names com.velnenor.getset.MainActivity, the
            // class name the click test later expects.
            ComponentName component = ComponentName.unflattenFromString(activity[0]);
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(activity[1]);
            // Intents started through startActivity always carry CATEGORY_DEFAULT, so a filter
            // without it would not match them and the implicit intent would not resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void eachRowOpensItsTargetAndTheActionsRowShowsHowManyAreOn() throws Exception {
        Screens.provider();
        // Registers the provider under its real authority, so the app's lookups through the
        // resolver reach it.
        Robolectric.setupContentProvider(GetsetInfoProvider.class, GetsetInfoProvider.AUTHORITY);
        // Five actions available and two enabled; the first row's status is expected to read "2 of
        // 5" from these.
        ContentValues counts = new ContentValues();
        counts.put("available_count", 5);
        counts.put("enabled_count", 2);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ActionsContract.Actions.CONTENT_URI, counts);
        installTools();

        // setup() drives the activity through create, start and resume, so its views exist before
        // the tab is switched.
        AssistMainActivity activity = Robolectric.buildActivity(AssistMainActivity.class).setup()
                .get();
        // Queued work is run once after setup and again after the tab switch, so the tools list is
        // filled before it is read.
        Screens.settle();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view))
                .setSelectedItemId(R.id.action_tools);
        Screens.settle();

        RecyclerView list = activity.findViewById(R.id.tools_recycler);
        // Six rows, while five apps are registered: the row at index 1 opens the app's own
        // SettingsActivity.
        assertEquals(6, list.getAdapter().getItemCount());
        // Only the row at position 0 is checked for the status view.
        TextView status = list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.assist_tools_active_info);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Tools actions status 2 of 5", status.getText().toString());

        // Expected target per row index: a class name for rows that start an explicit intent, and
        // an action string for the row at index 3.
        String[] targets = {
                "com.velnenor.getset.MainActivity",
                SettingsActivity.class.getName(),
                "com.velnenor.support.InAppSupportForXperiaAssist",
                "android.settings.BATTERY_SAVER_SETTINGS",
                "com.velnenor.smartcharger.SmartChargeSettings",
                "com.velnenor.smartcleaner.StorageAndMemorySettings",
        };
        for (int i = 0; i < targets.length; i++) {
            // getNextStartedActivity takes the recorded starts in order, so each click is checked
            // against the intent it started.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction());
        }
    }
}
