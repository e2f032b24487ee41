/*
 * Robolectric tests of MainActivity's phone choice and its handling of the launch intent. The
 * choice is stored under previous_phone in the default shared preferences, which the tests read
 * through a field. Tapping one of the phone buttons stores the choice and fills the checklist
 * RecyclerView with the id list. The change-phone menu item reopens the chooser, with a check mark
 * on the stored phone. The list fills after the click, so the tests poll with waitFor. The last
 * test checks that a referrer without an authority makes the activity finish and start a fresh
 * copy of itself.
 */
package com.velnenor.gettoknowit.main;

import static com.velnenor.gettoknowit.IntroTests.launchIntent;
import static com.velnenor.gettoknowit.IntroTests.texts;
import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.animation.ChecklistFragment;
import com.velnenor.gettoknowit.welcome.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static RecyclerView list(MainActivity activity) {
        // findViewById returns null until the checklist view exists, which is why the first test
        // checks for null before counting children.
        return activity.findViewById(R.id.list);
    }

    @Test
    public void firstLaunchPicksPhoneAndShowsItsChecklist() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launchIntent(Intent.ACTION_MAIN)).setup().get();

        // containsAll passes whatever the order of the four labels and whatever other text is
        // shown.
        assertTrue(texts(activity.findViewById(R.id.content)).containsAll(java.util.Arrays.asList(
                "Phone xperia button", "Phone android button", "Phone ios button",
                "Phone other button")));

        activity.findViewById(R.id.phone_ios_button).performClick();
        waitFor(() -> list(activity) != null && list(activity).getChildCount() > 0);

        assertEquals("ios", prefs.getString("previous_phone", null));
        // The iOS set starts with the basics card, which the Android set does not hold.
        assertEquals(activity.getString(R.string.checklist_card_header_learn_the_basics_v2),
                texts(list(activity).getChildAt(0)).get(0));
    }

    @Test
    public void changePhoneShowsCurrentChoiceAndReturnsToChecklist() throws Exception {
        // commit writes synchronously before the activity is built, so the activity starts with
        // android as the stored phone and shows the checklist.
        prefs.edit().putString("previous_phone", "android").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launchIntent(Intent.ACTION_MAIN)).setup().get();
        waitFor(() -> list(activity).getChildCount() > 0);

        // clickMenuItem passes the change-phone item to the activity as if it had been chosen from
        // the options menu.
        shadowOf(activity).clickMenuItem(R.id.option_change_phone);
        waitFor(() -> activity.findViewById(R.id.phone_android_check_mark) != null);
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.phone_android_check_mark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.phone_ios_check_mark).getVisibility());

        activity.findViewById(R.id.phone_other_button).performClick();
        // The switch is over once the welcome fragment can no longer be found by its tag.
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(WelcomeFragment.TAG) == null);

        assertEquals("other", prefs.getString("previous_phone", null));
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(ChecklistFragment.TAG).isVisible());
    }

    @Test
    public void referrerWithoutAuthorityRelaunchesCleanly() {
        // mailto:x has a scheme but no // part, so the parsed Uri has no authority.
        Intent intent = launchIntent(Intent.ACTION_MAIN)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("mailto:x"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent)
                .setup().get();

        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // The fresh launch must target MainActivity and carry no referrer extra.
        assertFalse(relaunch.hasExtra(Intent.EXTRA_REFERRER));
    }
}
