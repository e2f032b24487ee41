/*
 * Checks the debug evaluations screen, whose list groups tips under "successful", "failed" and
 * "probe evaluations" headers and shows a reason for each card. rows turns every bound row into
 * either its header text or a "title: reason" string, and rowOf searches those strings from a
 * start index. The first test checks where screenPin, album and roaming fall. The second changes a
 * system setting, then re-evaluates screenPin alone through its update icon and afterwards the
 * whole list through the refresh menu item.
 */
package com.velnenor.assist.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.realtime.RealtimeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugEvaluationsActivityTest {

    private ContentResolver resolver;
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        resolver = Screens.provider();
        RealtimeHost.installRealtimeProvider();
        activity = Robolectric.buildActivity(DebugEvaluationsActivity.class).setup().get();
        Screens.settle();
        list = activity.findViewById(R.id.failed_list);
    }

    /** Each row as shown: a section title, or "title: reason" for a card. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (View row : Screens.rows(list)) {
            TextView header = row.findViewById(R.id.section_header);
            // A row is either a section header or a card, and only cards carry a reason.
            rows.add(header != null ? header.getText().toString()
                    : text(row, R.id.title) + ": " + text(row, R.id.reason));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int rowOf(String name, int from) {
        List<String> rows = rows();
        for (int i = from; i < rows.size(); i++) {
            // Matching the name together with ": " keeps a name from matching a longer title that
            // merely begins with it.
            if (rows.get(i).startsWith(name + ": ")) {
                return i;
            }
        }
        // -1 means no card with that title appears at or after from.
        return -1;
    }

    @Test
    public void listsPassedFailedAndProbeResults() {
        List<String> rows = rows();
        int failed = rows.indexOf("Tips that failed");
        int probes = rows.indexOf("Probe evaluations");
        assertEquals("Tips that were successful", rows.get(0));

        int screenPin = rows.indexOf("screenPin: screenPin:<no config>:[0.5, 0.0]");
        // With nothing set, screenPin is listed among the successful tips, before the "Tips that
        // failed" header.
        assertTrue(screenPin > 0 && screenPin < failed);
        int album = rows.indexOf("album: Album not installed");
        assertTrue(album > failed && album < probes);
        // Starting the search at the probe header finds only the roaming row in the probe section.
        int roaming = rowOf("roaming", probes);
        assertTrue(rows.get(roaming), roaming > probes && rows.get(roaming).contains("ROAMING"));
    }

    @Test
    public void refreshAndTheUpdateIconRerunTheEvaluators() {
        // Turning on lock_to_app_enabled changes screenPin's result to "Already enabled" on the
        // next evaluation.
        Settings.System.putString(resolver, "lock_to_app_enabled", "1");
        int screenPin = rowOf("screenPin", 0);
        list.scrollToPosition(screenPin);
        shadowOf(Looper.getMainLooper()).idle();

        // The update icon re-evaluates only this row, and the new reason shows at the same
        // position.
        list.findViewHolderForAdapterPosition(screenPin).itemView
                .findViewById(R.id.update_icon_holder).performClick();
        Screens.settle();

        assertEquals("screenPin: Already enabled", rows().get(screenPin));

        // Refresh rebuilds the whole list, which moves screenPin below the "Tips that failed"
        // header.
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.action_refresh));
        Screens.settle();

        assertTrue(rowOf("screenPin", 0) > rows().indexOf("Tips that failed"));
    }
}
