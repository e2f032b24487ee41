/*
 * Robolectric tests that launch MainActivity's checklist on a screen qualified as 1500dp tall, so
 * every card row and the footer are laid out together and findViewByPosition can return any of
 * them. Each test seeds default shared preferences, and sometimes the package manager, account
 * manager or a content provider, before calling launch. It then taps rows and checks stored
 * integers, row visibility and the intents the activity started. launch must run before row,
 * expanded or tap, because they read the list field that launch sets. In these tests a started
 * card stores 3 and a skipped card stores 4, and both leave the card's check visible.
 */
package com.velnenor.gettoknowit.animation;

import static com.velnenor.gettoknowit.IntroTests.launchIntent;
import static com.velnenor.gettoknowit.IntroTests.texts;
import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.velnenor.assist.realtime.dao.ContributionStateDao;
import com.velnenor.assist.realtime.provider.ContributionProvider;
import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn.PersonalizationActivity;
import com.velnenor.gettoknowit.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A tall screen shows every card and the footer without scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class ChecklistFragmentTest {

    /**
     * Default shared preferences of the Robolectric application, the same store the activity reads
     * its saved position and card states from, as the asserts on it show.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private RecyclerView list;

    /**
     * Runs before each test's own seeding, so a test can add keys on top of this one.
     */
    @Before
    public void pickAndroid() {
        // The Android set here: essentials, personalization, assist and business.
        prefs.edit().putString("previous_phone", "android").commit();
    }

    /**
     * setup takes the activity through create, start and resume. The launch intent carries the
     * app's own referrer, so the list is found in MainActivity itself.
     */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, launchIntent(Intent.ACTION_MAIN))
                .setup().get();
        list = activity.findViewById(R.id.list);
        settle();
    }

    /** Waits until the cards are shown and no item animation runs, so taps are taken. */
    private void settle() throws Exception {
        // Runs delayed main-thread work scheduled up to 100 ms ahead before the first check, so a
        // change that a tap has just begun is under way when isRunning is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getChildCount() > 0 && !list.getItemAnimator().isRunning());
    }

    /**
     * findViewByPosition returns null for a row that is not laid out; the tall screen qualifier
     * keeps every row laid out, so callers use the result without a null check.
     */
    private View row(int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A row counts as expanded only when its details view is VISIBLE; GONE and INVISIBLE both read
     * as collapsed.
     */
    private boolean expanded(int position) {
        return row(position).findViewById(R.id.details).getVisibility() == View.VISIBLE;
    }

    /**
     * Settles after each click so the next assertion or tap sees the rebound rows rather than the
     * ones from before the click.
     */
    private void tap(int position, int id) throws Exception {
        row(position).findViewById(id).performClick();
        settle();
    }

    /** The introduction's state as the tips app holds it. */
    private static String tipsState(String name) {
        // Queries the data column of the row whose name matches, closing the cursor through
        // try-with-resources. It returns null until such a row exists, so waitFor can keep polling
        // until the value has been written.
        try (Cursor cursor = new ContributionStateDao(RuntimeEnvironment.getApplication()
                .getContentResolver()).query(new String[] {"data"}, "name=?",
                new String[] {name}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void headersExpandAndButtonsStartOrSkip() throws Exception {
        // Seeded before launch so that the list restores this position as its expanded row.
        prefs.edit().putInt("current_position", 1).commit();
        launch();
        // The saved position is expanded when the list shows.
        assertTrue(expanded(1));

        // Expanding row 2 also collapses row 1, so one row is expanded at a time, and the new
        // position is saved as current_position.
        tap(2, R.id.header);
        assertTrue(expanded(2));
        assertFalse(expanded(1));
        assertEquals(2, prefs.getInt("current_position", -1));
        tap(2, R.id.expanded_header_text);
        assertFalse(expanded(2));

        // In the android set, row 1 is personalization, so its positive button starts
        // PersonalizationActivity.
        tap(1, R.id.header);
        tap(1, R.id.positive_button);
        assertEquals(PersonalizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(2, R.id.header);
        // Clicked without settle: the skip moves the expansion on to the next card, so the test
        // waits for row 3 to expand. After that, card_assist holds 4 and row 2 shows its check.
        row(2).findViewById(R.id.negative_button).performClick();
        waitFor(() -> expanded(3));
        assertEquals(4, prefs.getInt("card_assist", 0));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.checkedView).getVisibility());
    }

    @Test
    public void startingCardWithoutLearnScreenMarksItDone() throws Exception {
        // The recommended apps card shows when the store's entrance page can be opened.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Activity starts match only filters with CATEGORY_DEFAULT, so the entrance filter needs
        // it to be found when the app checks whether the page can be opened.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("entrance");
        ComponentName store = new ComponentName("com.velnenor.entrance", "Store");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(store, filter);
        launch();
        // The test relies on the recommended apps card being the last adapter item in this setup.
        int last = list.getAdapter().getItemCount() - 1;

        tap(last, R.id.header);
        row(last).findViewById(R.id.positive_button).performClick();

        assertEquals(Uri.parse("entrance://app/get-to-know-it"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(3, prefs.getInt("card_recommended_apps", 0));
    }

    /**
     * The business card is counted as done at launch, with no tap, when an account of this type
     * exists: row 3 stores 3 and shows its check.
     */
    @Test
    public void cloudConfigAccountShowsBusinessCardDone() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(
                new Account("owner", "com.velnenor.deviceconfigtool.cloudconfig.ACC_TYPE"));
        launch();

        assertEquals(3, prefs.getInt("card_business", 0));
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.checkedView).getVisibility());
    }

    @Test
    public void ratingIsStoredAndThanked() throws Exception {
        // With essentials stored as 3 before launch, the adapter holds four cards plus the rating
        // footer, five items in all.
        prefs.edit().putInt("card_essentials", 3).commit();
        launch();
        // One card is done, so the rating footer follows the four cards.
        assertEquals(5, list.getAdapter().getItemCount());

        // The rating is set in code before the positive button is tapped; 4f is stored as the int
        // 4.
        tap(4, R.id.header);
        ((RatingBar) row(4).findViewById(R.id.ratingBar)).setRating(4f);
        tap(4, R.id.positive_button);

        assertEquals(4, prefs.getInt("analytics_user_rating_pref", 0));
        // Polls the footer row's shown texts, because the thank-you header may appear only after
        // more main-thread work.
        waitFor(() -> texts(row(4)).contains(
                activity.getString(R.string.checklist_card_header_thank_you)));
    }

    /**
     * With all four android cards stored as 3, launch alone sets the finished flag, writes
     * introduction_completed as "1" to the tips provider and broadcasts a widget update.
     */
    @Test
    public void finishingAllTasksMarksIntroductionCompleteAndTellsWidget() throws Exception {
        for (String card : new String[] {"card_essentials", "card_personalization",
                "card_assist", "card_business"}) {
            prefs.edit().putInt(card, 3).commit();
        }
        // The device signs the app, and the binder names the app as the tips provider's caller.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("0102")};
        shadowOf(Robolectric.setupContentProvider(ContributionProvider.class,
                "com.velnenor.getmore")).setCallingPackage(app.getPackageName());
        launch();

        assertTrue(prefs.getBoolean("analytics_finished_all_tasks", false));
        // The provider write is polled because it may finish after launch returns; the state is
        // compared as the string "1".
        waitFor(() -> "1".equals(tipsState("introduction_completed")));
        boolean widgetTold = false;
        // Checks every broadcast sent, so a single update action anywhere among the other
        // broadcasts is enough.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            widgetTold |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction());
        }
        assertTrue(widgetTold);
    }
}
