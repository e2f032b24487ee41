/*
 * Initializes analytics with a callback that records every container load as "success/isDefault".
 * It idles the main looper so the load is delivered, then checks that the bundled default
 * container loaded with the expected id. It then checks that one event and one screen push the
 * expected keys into the Tag Manager data layer, which is read back after each call.
 */
package com.velnenor.assist.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.velnenor.analytics.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void initialize_loadsContainerAndSendsEventsAndScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // The same data layer the tracker pushes into, read back after each call.
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        final List<String> loads = new ArrayList<>();

        // The callback records every load, so a second load would show up as a second list entry.
        AnalyticsTracker.initialize(context, false, new AnalyticsTracker.ContainerLoadCallback() {
            @Override
            public void onContainerLoaded(boolean success, boolean isDefaultContainer) {
                loads.add(success + "/" + isDefaultContainer);
            }
        });
        // Runs the main looper's queued work, so the container load and its callback finish before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The bundled default container, under the id of the string at the pinned number.
        assertEquals("[true/true]", loads.toString());
        assertEquals("GTM-LOCAL",
                AnalyticsManager.getInstance().getContainerHolder().getContainer().getContainerId());

        // Three-argument event with no value; the data layer is expected to hold 0 under the value
        // key.
        AnalyticsTracker.trackEvent("Tips", "Open", "card");
        assertEquals("event", dataLayer.get("event"));
        assertEquals("Tips", dataLayer.get("gagtm-eventCategory"));
        assertEquals("Open", dataLayer.get("gagtm-eventAction"));
        assertEquals("card", dataLayer.get("gagtm-eventLabel"));
        assertEquals(0, dataLayer.get("gagtm-eventValue"));

        // The true third argument is expected to write "start" as the session control value, and
        // the screen push replaces "event" with "appView".
        AnalyticsTracker.trackScreen("Inbox", null, true);
        assertEquals("appView", dataLayer.get("event"));
        assertEquals("Inbox", dataLayer.get("gagtm-screenName"));
        assertEquals("start", dataLayer.get("getmore-sessionControl"));
    }
}
