/*
 * Checks that device broadcasts received while the realtime engine runs are stored as monitor
 * events. The test installs the realtime provider and starts the engine. It sends each broadcast
 * followed by a settle, then destroys the engine. Finally it reads the events back through
 * EventQuery over MonitorEventDao and checks that each type appears once, carrying its extras.
 */
package com.velnenor.assist.realtime.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.events.types.WifiConnectionEvent;
import com.velnenor.assist.events.types.WiredHeadphonePlugEvent;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.context.EventQuery;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.realtime.service.RealtimeService;
import com.velnenor.assist.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseEventWriterTest {

    /**
     * Every broadcast is paired with RealtimeHost.settle, so the test settles once per broadcast
     * instead of once at the end.
     */
    private static void send(Intent intent) {
        RealtimeHost.app().sendBroadcast(intent);
        RealtimeHost.settle();
    }

    @Test
    public void deviceBroadcastsAreLoggedAsMonitorEvents() {
        RealtimeHost.installRealtimeProvider();
        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();

        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // The shadow NetworkInfo is in the CONNECTED state for TYPE_WIFI; the last assertion reads
        // it back through WifiConnectionEvent.isConnected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        // A ringer broadcast without a mode carries nothing to log.
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // The engine is destroyed before the store is queried, so the query sees only what was
        // logged during the broadcasts above.
        engine.destroy();

        // Asks for the five expected types with an age of TimeUtils.HOUR_MILLIS, oldest first; the
        // ringer broadcast without a mode would show up as a sixth row.
        List<Event> events = new EventQuery(new MonitorEventDao(RealtimeHost.app().getContentResolver()))
                .queryEvents(Arrays.asList(EventType.POWER_CONNECTED, EventType.RINGER_MODE,
                        EventType.WIRED_HEADPHONE_PLUG, EventType.AIRPLANE_MODE,
                        EventType.WIFI_CONNECTION), TimeUtils.HOUR_MILLIS, SortOrder.TIMESTAMP_ASCENDING);
        // EnumMap.put replaces an earlier event of the same type, so a list size and a map size of
        // 5 together mean each type was logged exactly once.
        Map<EventType, Event> byType = new EnumMap<>(EventType.class);
        for (Event event : events) {
            byType.put(event.type, event);
        }
        assertEquals(5, events.size());
        assertEquals(5, byType.size());
        // The extra EXTRA_RINGER_MODE = RINGER_MODE_SILENT must come back as the event's mode, and
        // headset state 1 as plugState.
        assertEquals(AudioManager.RINGER_MODE_SILENT,
                ((RingerModeEvent) byType.get(EventType.RINGER_MODE)).mode);
        assertEquals(1, ((WiredHeadphonePlugEvent) byType.get(EventType.WIRED_HEADPHONE_PLUG)).plugState);
        assertTrue(((WifiConnectionEvent) byType.get(EventType.WIFI_CONNECTION)).isConnected());
    }
}
