/*
 * Checks that two timed monitors registered on the same observed source with one listener end up
 * throttled by the shorter interval. The registry runs on a main-looper handler. The test idles
 * that looper, notifies a change on the email provider URI, and then advances time to see when the
 * listener fires.
 */
package com.velnenor.assist.realtime.fence2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.observer.ObservedSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FenceRegistryTest {

    @Test
    public void twoTimedMonitorsOnOneSourceKeepTheShorterThrottle() {
        FenceRegistry registry =
                new FenceRegistry(RealtimeHost.app(), new Handler(Looper.getMainLooper()));
        final List<Event> events = new ArrayList<>();
        FenceStateListener listener = new FenceStateListener() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        };
        // Both throttles are set before the handler runs.
        registry.registerTimedMonitor(listener, ObservedSource.EMAIL, 5000L);
        registry.registerTimedMonitor(listener, ObservedSource.EMAIL, 2000L);
        // Idling runs the work the registry posted to the handler, so both registrations take
        // effect before the change is notified.
        shadowOf(Looper.getMainLooper()).idle();

        // Notifying the email provider URI triggers the EMAIL source; the listener still sees
        // nothing right after idling.
        RealtimeHost.app().getContentResolver()
                .notifyChange(Uri.parse("content://com.velnenor.email.provider"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The change waits out the 2 s throttle.
        assertEquals(0, events.size());

        // Advancing exactly 2000 ms delivers one event; with the 5000 ms throttle still in force
        // nothing would arrive yet, so the shorter throttle is the one in effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000L));
        assertEquals(1, events.size());
        // Stops the registry's monitors so nothing outlives the test.
        registry.stopAll();
    }
}
