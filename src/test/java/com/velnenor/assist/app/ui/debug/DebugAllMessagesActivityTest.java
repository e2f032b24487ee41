/*
 * Checks the debug screen that lists every reminder and tip: its sections, the cloud mark on rows,
 * and the three actions of the long-press dialog. setUp registers the app and realtime providers,
 * stores a screenPin config row with a null value, then starts DebugAllMessagesActivity and
 * settles. titles binds every adapter item through Screens.rows, including rows out of view, while
 * row scrolls to a named tip so its live, clickable view exists. choose long-presses a row, checks
 * that the dialog is titled with that tip's name, and taps one of its buttons.
 */
package com.velnenor.assist.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;
import com.velnenor.assist.core.database.ConfigTable;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.realtime.RealtimeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugAllMessagesActivityTest {

    private ContentResolver resolver;
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        resolver = Screens.provider();
        RealtimeHost.installRealtimeProvider();
        // The config row is stored before the activity is built, so whatever the screen loads at
        // start already sees it.
        new ConfigTable(resolver).insertConfigs(Collections.<String, byte[]>singletonMap("screenPin", null));
        activity = Robolectric.buildActivity(DebugAllMessagesActivity.class).setup().get();
        Screens.settle();
        list = activity.findViewById(R.id.reminder_list);
    }

    /** The row titles as shown: section headers and tip names. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            TextView header = row.findViewById(R.id.section_header);
            // Section rows carry a section_header view; tip rows do not, and their name is read
            // from title instead.
            TextView title = header != null ? header : row.findViewById(R.id.title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The shown row of the named tip, scrolled into view. */
    private View row(String name) {
        // The name must be listed: indexOf gives -1 otherwise, and the view holder lookup below
        // would fail.
        int position = titles().indexOf(name);
        list.scrollToPosition(position);
        // Idling the main looper runs the layout pass after the scroll, so the holder for that
        // position exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shown(View row, int dot) {
        return row.findViewById(dot).getVisibility() == View.VISIBLE;
    }

    /** Long-presses the row and taps a button of the dialog that opens. */
    private void choose(String name, int button) {
        row(name).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title must match the pressed row, which shows the dialog belongs to that
        // tip.
        assertEquals(name, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        View view = dialog.findViewById(button);
        // Asserts that the dialog offers the button before tapping it.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Screens.settle();
    }

    @Test
    public void listsEveryReminderAndTipWithItsMarks() {
        List<String> titles = titles();
        // The "Tips" header splits the list: reminders come before it and tips after it.
        int tips = titles.indexOf("Tips");
        assertEquals("Reminders", titles.get(0));
        // mutedPhone must sit after the "Reminders" header at index 0 and before the "Tips"
        // header.
        assertTrue(titles.indexOf("mutedPhone") > 0 && titles.indexOf("mutedPhone") < tips);
        assertTrue(titles.indexOf("screenPin") > tips && titles.indexOf("album") > tips);

        assertFalse(shown(row("mutedPhone"), R.id.cloud_dot));
        assertFalse(shown(row("screenPin"), R.id.cloud_dot));
        // Of the three rows, only album shows the cloud dot.
        assertTrue(shown(row("album"), R.id.cloud_dot));
    }

    @Test
    public void longPressOpensTheCardPostsTheNotificationOrPublishesToTheEntryPoint() {
        choose("screenPin", R.id.btnViewCard);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("inbox", card.getStringExtra("origin"));
        // Building the card activity from the intent that was handed out checks that the card can
        // be rebuilt; a card that cannot be rebuilt would finish at once.
        assertFalse(Robolectric.buildActivity(TipCardActivity.class, card).create().get().isFinishing());

        choose("screenPin", R.id.btnViewNotification);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(
                Activity.NOTIFICATION_SERVICE);
        // The notification action posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        choose("mutedPhone", R.id.btnViewEntryPoint);
        Intent badge = null;
        // Scans every broadcast the app sent and keeps the last one with the entry-point action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        // If no such broadcast was sent, badge stays null and this line throws.
        assertNotNull(badge.getParcelableExtra("launch_intent"));
        // Publishing to the entry point also stores the message, which is then found under thread
        // id -4 with the name mutedPhone.
        assertEquals("mutedPhone", new HistoryTableHelper(new HistoryTable(resolver))
                .findByThreadId(-4L).message.getName());
    }
}
