/*
 * Robolectric tests for the inbox that MainActivity shows when started from the launcher. Tips are
 * stored through Screens before launch. The tests then read the toolbar title, the recycler cards,
 * the empty-state introduction, the enable switch bar and the update card, and follow a tap into
 * TipCardActivity and its result back. setUp clears CtaDetector's static cache, so each test
 * decides the CTA state again from the package manager it prepared. launch() settles after setup,
 * so views reflect the first load before any assertion.
 */
package com.velnenor.assist.app.ui.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.main.MainActivity;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.resources.Tip.TipType;
import com.velnenor.assist.util.CtaDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InboxFragment2Test {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        resolver = Screens.provider();
        // A new process: CtaDetector has not looked at the installed packages yet.
        Field cache = CtaDetector.class.getDeclaredField("ctaEnabled");
        cache.setAccessible(true);
        // The field is static, so null is passed as the target object.
        cache.set(null, null);
    }

    /** Starts the inbox as the launcher does. */
    private ActivityController<MainActivity> launch() {
        // The launcher action and category reproduce how the home screen starts the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        Screens.settle();
        return controller;
    }

    private static View card(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewByPosition returns null for positions the layout manager has not laid out, so
        // this helper is only used for the first cards on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void listsStoredTipsAsCardsWithTheCountInTheTitle() {
        Screens.store("hotspot", TipType.TIP, null);
        Screens.store("stableNetwork", TipType.TIP, null);
        // Two tips and one reminder are stored, yet the assertions below expect a count of 2 and
        // two cards: the inbox counts and lists only TipType.TIP entries.
        Screens.store("roaming", TipType.REMINDER, null);

        ActivityController<MainActivity> controller = launch();
        Activity activity = controller.get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Inbox number unread tips: 2", toolbar.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The titles are collected into a set because the test does not fix the order of the two
        // cards.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) card(activity, i).findViewById(R.id.txtTitle)).getText()
                    .toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Tip card title hotspot",
                "Tip card title stable network")), titles);

        // A tip stored while the user is away shows when the user comes back.
        controller.pause().stop();
        Screens.store("quickSettings", TipType.TIP, null);
        // The same controller is brought back to the foreground, so the toolbar and list
        // references taken earlier still point at live views, and they must now show the third tip
        // stored while stopped.
        controller.restart().start().resume();
        Screens.settle();
        assertEquals("Inbox number unread tips: 3", toolbar.getTitle().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyInboxShowsTheIntroductionWhoseLinkOpensTheIntroApp() {
        Activity activity = launch().get();

        // With no stored tips, the introduction itself is the card at position 0.
        TextView intro = card(activity, 0).findViewById(R.id.inbox_empty_introduction);
        assertEquals("Empty inbox introduction. Get to know it", intro.getText().toString());
        Screens.clickLink(intro);
        // The link click is expected to start the intro app's main activity, which is read from
        // the application's started-activity queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.velnenor.gettoknowit.main.MainActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void tappingACardMarksItReadAndOpensTheTipCard() {
        long id = Screens.store("hotspot", TipType.TIP, null);
        Activity activity = launch().get();
        TextView title = card(activity, 0).findViewById(R.id.txtTitle);
        // An unread card draws its title in bold.
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());

        // The click goes to inbox_holder, the card's clickable container. The card is looked up
        // again after settling because the adapter may bind a new view.
        card(activity, 0).findViewById(R.id.inbox_holder).performClick();
        Screens.settle();

        title = card(activity, 0).findViewById(R.id.txtTitle);
        // After the tap the title may have no typeface set at all, and the check counts null as
        // normal.
        assertEquals(Typeface.NORMAL, title.getTypeface() == null ? Typeface.NORMAL
                : title.getTypeface().getStyle());
        // The read flag is checked in the history table itself: the "read" column of the row whose
        // _id is the stored id must be 1.
        try (Cursor c = new HistoryTable(resolver).queryHistory(new String[] {"read"},
                "_id=" + id, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        // The tip card is started for a result. The next test depends on this to hand the toggle
        // state back.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TipCardActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The captured intent is replayed into a separately built TipCardActivity to show it
        // carries enough to display the same tip.
        Activity tipCard = Robolectric.buildActivity(TipCardActivity.class, opened.intent).setup()
                .get();
        Screens.settle();
        assertEquals("Tip card title hotspot",
                ((TextView) tipCard.findViewById(R.id.title)).getText().toString());
        assertEquals("Tip card description hotspot",
                ((TextView) tipCard.findViewById(R.id.description)).getText().toString());
        assertTrue(((android.widget.ImageView) tipCard.findViewById(R.id.img)).getDrawable()
                != null);
    }

    @Test
    public void toggleResultFromTheTipCardShowsTheCheckmark() {
        Screens.store("stableNetwork", TipType.TIP, null);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        card(activity, 0).findViewById(R.id.inbox_holder).performClick();
        Screens.settle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();

        // The card covers the inbox, the user turns the feature on and comes back.
        controller.pause().stop();
        // These are the two extras that TipCardActivityTest reads from the card's own result
        // intent.
        Intent result = new Intent().putExtra("hasToggle", true).putExtra("toggleEnabled", true);
        // The result is delivered while the inbox is stopped, as happens when a covering activity
        // finishes. Resuming afterwards lets the inbox redraw the card with the checkmark.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
        controller.restart().resume();
        Screens.settle();

        assertEquals(View.VISIBLE, card(activity, 0).findViewById(R.id.checkMark).getVisibility());
    }

    @Test
    public void switchBarTurnsAllTipsOnAndOff() throws Exception {
        // With CTA tips start off, and the inbox offers the switch.
        PackageInfo cta = new PackageInfo();
        // An installed, enabled package with this name is what CtaDetector is expected to find.
        // Because setUp cleared its cache, the detection happens at launch, after this install.
        cta.packageName = "com.velnenor.cta";
        cta.applicationInfo = new android.content.pm.ApplicationInfo();
        cta.applicationInfo.packageName = cta.packageName;
        cta.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cta);
        Activity activity = launch().get();

        View bar = activity.findViewById(R.id.enabled_switch_bar);
        Switch enabledSwitch = activity.findViewById(R.id.enabled_switch);
        TextView text = activity.findViewById(R.id.enabled_switch_text);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(enabledSwitch.isChecked());
        assertEquals("Inbox enabled switch off", text.getText().toString());

        // The click goes to the whole bar rather than the switch. It must both update the text and
        // store the tips setting as enabled.
        bar.performClick();
        Screens.settle();

        assertEquals("Inbox enabled switch on", text.getText().toString());
        assertTrue(KeyValueTable.TipsSettings.isTipsEnabled(new KeyValueTable(resolver),
                activity));
    }

    @Test
    public void updateCardAppearsWhenTheServerRequiresANewerVersion() {
        Activity activity = launch().get();
        assertEquals(View.GONE, activity.findViewById(R.id.update_card).getVisibility());
        // The first inbox is finished so only the second launch is live when the stored minimum
        // version is read.
        activity.finish();

        // The minimum version is stored between the two launches. The card is hidden on the first
        // launch and shown on the second, so the value is read when the inbox starts.
        KeyValueTable.CloudManifestSettings.setRequiredMinAppVersion(new KeyValueTable(resolver),
                4196381);
        activity = launch().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_card).getVisibility());
        assertEquals("Inbox update title",
                ((TextView) activity.findViewById(R.id.update_title)).getText().toString());
    }
}
