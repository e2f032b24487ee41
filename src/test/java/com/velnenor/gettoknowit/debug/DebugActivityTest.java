/*
 * Drives DebugActivity as the debug option in MainActivity's menu starts it. Its content is a
 * ListFragment in android.R.id.content that each page replaces. rows renders every adapter item,
 * tap clicks an item and idles the main looper, and open goes back to the options list and taps
 * the row at a DebugPage ordinal. That ordinal lookup works only while the enum order matches the
 * order of the options list, which the first assert pins down. One test walks through the build,
 * logging, screen and shared-preference pages, checking that the rows show and change default
 * shared preferences.
 */
package com.velnenor.gettoknowit.debug;

import static com.velnenor.gettoknowit.IntroTests.launchIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private DebugActivity activity;

    /**
     * The fragment is looked up on every call because opening a page replaces it; a cached
     * reference would point at the previous page.
     */
    private ListFragment page() {
        return (ListFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * Each item is built through getView with no view to reuse and cast to TextView. The
     * CheckedTextView rows of the logging page fit this cast too.
     */
    private List<String> rows() {
        ListAdapter adapter = page().getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, page().getListView())).getText()
                    .toString());
        }
        return rows;
    }

    private void tap(int position) {
        ListView list = page().getListView();
        // The position is passed as both the item position and its id. Idling afterwards runs the
        // work the click posted, such as the fragment change.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page from the options list. */
    private void open(DebugPage page) {
        // Expects a page to be showing: back returns to the options list, where the option's row
        // index equals the page's ordinal.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.ordinal());
    }

    @Test
    public void debugPagesListWhatTheyRead() throws Exception {
        // The logging flag is stored before the debug screen exists, so the logging page must read
        // it from preferences to show row 2 checked.
        prefs.edit().putString("previous_phone", "android")
                .putBoolean("GOOGLE_TAG_MANAGER", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                launchIntent(Intent.ACTION_MAIN)).setup().get();
        // Robolectric records an activity start without running it, so the debug intent is taken
        // from the shadow and built into a new controller.
        shadowOf(main).clickMenuItem(R.id.option_debug);
        Intent debug = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();

        assertEquals("[Build information, Fake apps, Logging, Screen config, Shared preferences]",
                rows().toString());
        tap(DebugPage.BUILD_INFORMATION.ordinal());
        assertEquals("BuildConfig.DEBUG : false", rows().get(0));
        assertEquals("BuildConfig.VERSION_NAME : Unknown", rows().get(5));

        open(DebugPage.LOGGING);
        // A flag stored on by an earlier process shows as on.
        assertTrue(((android.widget.CheckedTextView) page().getListAdapter()
                .getView(2, null, page().getListView())).isChecked());
        // Tapping a logging row both stores its flag as true and shows the row checked.
        tap(1);
        assertTrue(prefs.getBoolean("DEPENDENCY_MANAGER", false));
        assertTrue(((android.widget.CheckedTextView) page().getListAdapter()
                .getView(1, null, page().getListView())).isChecked());

        open(DebugPage.SCREEN_CONFIG);
        assertEquals("Screen width in dpi : "
                + activity.getResources().getConfiguration().screenWidthDp, rows().get(0));

        open(DebugPage.SHARED_PREFS);
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.contains("previous_phone: android"));
        // Tapping a preference row removes that key from the store, and the refreshed list no
        // longer shows it.
        tap(rows.indexOf("previous_phone: android"));
        assertFalse(prefs.contains("previous_phone"));
        assertFalse(rows().contains("previous_phone: android"));

        // The page's only menu item clears all.
        shadowOf(activity).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().isEmpty());
    }
}
