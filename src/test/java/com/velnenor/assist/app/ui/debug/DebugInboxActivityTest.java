/*
 * Checks that the debug inbox lists pending tips with their projected time and opens a tip's card.
 * After registering the app and realtime providers, the test stores a screenPin config row with a
 * null value, starts DebugInboxActivity and expects exactly one row, labelled "Tomorrow". Tapping
 * that row must start TipCardActivity, and creating that activity from the started intent must
 * leave it running.
 */
package com.velnenor.assist.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;
import com.velnenor.assist.core.database.ConfigTable;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.resources.Tip.TipType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DebugInboxActivityTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = Screens.provider();
        RealtimeHost.installRealtimeProvider();
    }

    @Test
    public void listsUnhandledTipsWithProjectedTimesAndOpensTheirCard() {
        // The config row is stored before the activity is built, so the inbox lists screenPin.
        new ConfigTable(resolver).insertConfigs(Collections.<String, byte[]>singletonMap("screenPin", null));
        Activity activity = Robolectric.buildActivity(DebugInboxActivity.class).setup().get();
        Screens.settle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The stored screenPin config row is the only entry the inbox is expected to list.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        assertEquals("Tomorrow", ((TextView) card.itemView.findViewById(R.id.txtTime)).getText().toString());

        // The tap goes to the row's inbox_holder view, not to the row itself.
        card.itemView.findViewById(R.id.inbox_holder).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipCardActivity.class.getName(), started.getComponent().getClassName());
        // The system opens the card it was handed: a card it cannot rebuild finishes at once.
        Activity tipCard = Robolectric.buildActivity(TipCardActivity.class, started).create().get();
        assertFalse(tipCard.isFinishing());
    }
}
