/*
 * Robolectric tests for AssistMainActivity and for MainActivity's decision to hand over to it or
 * stay. A stored debug UX version makes MainActivity forward to AssistMainActivity. A multi-window
 * relaunch must stay open. Inside AssistMainActivity, the bottom navigation swaps fragments tagged
 * "inbox", "chat" and "tools". The inbox lists recent undismissed entries, and taps either send a
 * reminder's positive action to CallbackService or open a tip's chat script. The fragment() helper
 * finds fragments by tag, and row() finds bound rows by adapter position.
 */
package com.velnenor.assist.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.chat.ChatFragment;
import com.velnenor.assist.app.ui.inbox.InboxFragment;
import com.velnenor.assist.app.ui.tools.ToolsFragment;
import com.velnenor.assist.config.UxVersion;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.resources.Tip.TipType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AssistMainActivityTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = Screens.provider();
    }

    private static AssistMainActivity launch() {
        // No intent is given, so the activity receives the default one Robolectric supplies.
        AssistMainActivity activity = Robolectric.buildActivity(AssistMainActivity.class).setup()
                .get();
        Screens.settle();
        return activity;
    }

    private static Fragment fragment(AssistMainActivity activity, String tag) {
        // The result is null for a tab that has never been shown.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for an unbound position, so this helper
        // throws for rows that are not on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mainActivityHandsOverWhenThe2018UxIsStored() {
        // Build.TYPE is made to read "userdebug" together with the stored debug UX version. The
        // hand-over is asserted under that pair.
        ShadowBuild.setType("userdebug");
        KeyValueTable.DebugSettings.setDebugUxConfig(resolver, new KeyValueTable(resolver),
                UxVersion.UX_2018_1H);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
                .get();
        // The stored setting is read in the background, then the hand-over waits 1.5 s.
        Intent started = null;
        // The test tries up to 10 settle rounds and stops at the first started activity because
        // the hand-over comes later. If none arrives, started stays null and the assertion below
        // throws.
        for (int i = 0; i < 10 && started == null; i++) {
            Screens.settle();
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(AssistMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainActivityRelaunchedInMultiWindowModeStaysOpen() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Multi-window mode is set before setup, so onCreate already sees it. The first instance
        // is expected to start a relaunch intent and finish.
        shadowOf(first.get()).setInMultiWindowMode(true);
        first.setup();
        Intent relaunch = shadowOf(first.get()).getNextStartedActivity();
        assertTrue(first.get().isFinishing());

        ActivityController<MainActivity> second =
                Robolectric.buildActivity(MainActivity.class, relaunch);
        // The relaunch intent is fed back, again in multi-window mode. The second instance must
        // start nothing and stay open, so the relaunch does not repeat.
        shadowOf(second.get()).setInMultiWindowMode(true);
        MainActivity relaunched = second.setup().get();
        Screens.settle();

        assertFalse(relaunched.isFinishing());
        assertNull(shadowOf(relaunched).getNextStartedActivity());
    }

    @Test
    public void bottomNavigationSwitchesBetweenInboxChatAndTools() {
        AssistMainActivity activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_view);
        assertTrue(fragment(activity, "inbox") instanceof InboxFragment);
        assertTrue(fragment(activity, "inbox").isVisible());

        // setSelectedItemId acts like a tap on that navigation item, including its listener.
        nav.setSelectedItemId(R.id.action_chat);
        Screens.settle();
        assertTrue(fragment(activity, "chat") instanceof ChatFragment);
        assertTrue(fragment(activity, "chat").isVisible());
        assertFalse(fragment(activity, "inbox").isVisible());

        nav.setSelectedItemId(R.id.action_tools);
        Screens.settle();
        assertTrue(fragment(activity, "tools") instanceof ToolsFragment);
        assertTrue(fragment(activity, "tools").isVisible());
        assertFalse(fragment(activity, "chat").isVisible());

        // The inbox fragment is kept before switching back. Checking that same object shows the
        // tab reuses the existing fragment rather than creating a new one.
        Fragment inbox = fragment(activity, "inbox");
        nav.setSelectedItemId(R.id.action_inbox);
        Screens.settle();
        assertTrue(inbox.isVisible());
        assertFalse(fragment(activity, "tools").isVisible());
    }

    @Test
    public void inboxListsTheLastDaysUndismissedEntriesAndAReminderTapSendsItsPositiveAction() {
        Screens.store("hotspot", TipType.TIP, null);
        long reminder = Screens.store("roaming", TipType.REMINDER, null);
        HistoryTable history = new HistoryTable(resolver);
        // Four entries are stored: an unread tip, an unread reminder, a reminder marked read, and
        // an older reminder. Only two rows are expected, so both read entries and old entries are
        // left out.
        history.markRead(Screens.store("chargeBattery", TipType.REMINDER, null));
        // 25 * 3600 * 1000L is 90,000,000 ms, one hour past a day. The long factor makes the
        // product a long.
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        history.insertHistory("roaming", TipType.REMINDER.value, null, dayAndHourAgo,
                dayAndHourAgo);

        AssistMainActivity activity = launch();
        Fragment inbox = fragment(activity, "inbox");
        RecyclerView list = inbox.getView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The tip row comes first and the reminder row second; each has its own layout, with
        // description/info for the tip and title for the reminder.
        View tip = row(inbox, 0);
        assertEquals("Tip notification title hotspot",
                ((TextView) tip.findViewById(R.id.description)).getText().toString());
        assertEquals("Assist inbox tip received",
                ((TextView) tip.findViewById(R.id.info)).getText().toString());
        assertNotNull(((ImageView) tip.findViewById(R.id.image)).getDrawable());
        View reminderRow = row(inbox, 1);
        assertEquals("Reminder notification title roaming on",
                ((TextView) reminderRow.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) reminderRow.findViewById(R.id.image)).getDrawable());

        // Tapping the reminder row sends the same "reminderNotificationPos" action as the
        // entry-point modal, together with the entry's name and history id.
        reminderRow.performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("reminderNotificationPos", sent.getAction());
        assertEquals(CallbackService.class.getName(), sent.getComponent().getClassName());
        assertEquals("roaming", sent.getStringExtra("name"));
        // A default of -1 makes a missing id extra fail, since stored ids differ from -1.
        assertEquals(reminder, sent.getLongExtra("id", -1));
    }

    @Test
    public void tappingATipWithAChatScriptOpensTheScriptInChat() {
        Screens.store("backupRestore", TipType.TIP, null);
        AssistMainActivity activity = launch();

        // The click goes to image_holder. The stored backupRestore tip is expected to switch the
        // navigation to chat with its script asset.
        row(fragment(activity, "inbox"), 0).findViewById(R.id.image_holder).performClick();
        Screens.settle();

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_view);
        assertEquals(R.id.action_chat, nav.getSelectedItemId());
        Fragment chat = fragment(activity, "chat");
        assertTrue(chat.isVisible());
        // The chat fragment receives the script through its arguments, and the first chat row
        // shows that script's opening text.
        assertEquals("backup_restore.json", chat.getArguments().getString("ARGS_CHAT_ASSET"));
        assertEquals("Chat backup restore tip image title",
                ((TextView) row(chat, 0).findViewById(R.id.description)).getText().toString());
    }
}
