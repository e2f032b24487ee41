/*
 * Tests LearnActivity and its subclasses. It checks pager navigation with the back and forward
 * buttons and the dot indicator, and the learned state stored once the last page is reached and
 * then shown as a checked card in MainActivity. It also checks that deep links resolve, through
 * the manifest's intent filters, to the right activity and first page, that view intents without a
 * page fall back to a default set, and that close on the first page finishes. The activities are
 * started through LearnTests, which idles the main looper so pager fragments exist before they are
 * read.
 */
package com.velnenor.gettoknowit.learn;

import static com.velnenor.gettoknowit.IntroTests.launchIntent;
import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static com.velnenor.gettoknowit.learn.LearnTests.installLauncher;
import static com.velnenor.gettoknowit.learn.LearnTests.launch;
import static com.velnenor.gettoknowit.learn.LearnTests.showPage;
import static com.velnenor.gettoknowit.learn.LearnTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    /**
     * Reads the resource id the dot's drawable was created from, which tells a selected dot from
     * an unselected one.
     */
    private static int dotRes(ViewGroup dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardPagesAreLearnedAndTheChecklistShowsTheCardDone() throws Exception {
        LearnActivity activity = launch(LearnActivity.class, "card_basics_other");
        ViewPager pager = activity.findViewById(R.id.pager);
        Button back = activity.findViewById(R.id.navigate_back);
        Button forward = activity.findViewById(R.id.navigate_forward);
        ViewGroup dots = activity.findViewById(R.id.navigation_progress);
        int count = pager.getAdapter().getCount();

        // Home screen, edit home, download apps, navigation and app permissions.
        assertEquals(5, count);
        assertEquals(count, dots.getChildCount());
        // On the first page the back button reads close; on later pages its text is empty, as
        // checked after one step forward.
        assertEquals(activity.getString(R.string.learn_button_close), back.getText().toString());
        assertEquals(R.drawable.navigation_dot_selected, dotRes(dots, 0));

        forward.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.navigation_dot_selected, dotRes(dots, 1));
        assertEquals(R.drawable.navigation_dot_not_selected, dotRes(dots, 0));
        assertEquals("", back.getText().toString());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());

        // onBackPressed moves the pager back one page instead of finishing while the pager is past
        // page 0.
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // Steps forward to the last page. The learned value 3 is already stored on reaching it,
        // before the done button is clicked.
        while (pager.getCurrentItem() < count - 1) {
            forward.performClick();
        }
        assertEquals(activity.getString(R.string.learn_button_done), forward.getText().toString());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("card_basics_other_learning_complete", 0));
        forward.performClick();
        assertTrue(activity.isFinishing());

        // With previous_phone "other", the basics card sits at row 0 of the checklist, and its
        // check shows from the value stored above.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("previous_phone", "other").commit();
        MainActivity checklist = Robolectric.buildActivity(MainActivity.class,
                launchIntent(Intent.ACTION_MAIN)).setup().get();
        RecyclerView list = checklist.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        View basics = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, basics.findViewById(R.id.checkedView).getVisibility());
    }

    /** Resolves the link as the system does and starts the activity that takes it. */
    private static LearnActivity open(String link) throws Exception {
        // resolveActivity with MATCH_DEFAULT_ONLY matches the intent filters Robolectric read from
        // the manifest. The resolved class is then loaded, and asSubclass throws
        // ClassCastException if it is not a LearnActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ComponentInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        intent.setClassName(target.packageName, target.name);
        return start(Class.forName(target.name).asSubclass(LearnActivity.class), intent);
    }

    @Test
    public void deepLinksOpenTheirPageSets() throws Exception {
        // The personalization link resolves to PersonalizationActivity, while fundamentals links
        // stay in LearnActivity and choose the page set from the path.
        LearnActivity personalization = open("gtki://pages/personalization");
        assertTrue(personalization instanceof PersonalizationActivity);
        showPage(personalization, R.id.pager, 0, PhoneRingtonePage.class);

        LearnActivity business = open("gtki://pages/fundamentals/business");
        assertEquals(LearnActivity.class, business.getClass());
        showPage(business, R.id.pager, 0, BusinessWifiPage.class);
        showPage(open("gtki://pages/fundamentals/assist"), R.id.pager_video, 0,
                AssistVideoPage.class);
    }

    @Test
    public void viewLinksWithoutAPageFallBackToTheEssentials() throws Exception {
        // Installs a launcher activity for the package named here; the test expects CameraPage to
        // be the first page of the fallback set afterwards.
        installLauncher("com.sonyericsson.android.camera");
        // Covers both a link with no page path and a view intent with no data at all.
        for (Uri link : new Uri[] {Uri.parse("gtki://pages"), null}) {
            LearnActivity activity = start(LearnActivity.class, new Intent(Intent.ACTION_VIEW, link)
                    .setClass(RuntimeEnvironment.getApplication(), LearnActivity.class));
            showPage(activity, R.id.pager, 0, CameraPage.class);
        }
    }

    @Test
    public void closeOnTheFirstPageFinishes() {
        // On the first page the back button acts as close and finishes the activity.
        LearnActivity activity = launch(LearnActivity.class, "card_basics_other");
        activity.findViewById(R.id.navigate_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
