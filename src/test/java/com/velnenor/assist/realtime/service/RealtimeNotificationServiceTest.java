/*
 * Checks that RealtimeNotificationService stores a posted notification once as a
 * NOTIFICATION_POSTED monitor event. The engine is started and the listener service is built. The
 * same notification is posted twice with different post times. After settling, the engine is
 * destroyed and the stored events are read back.
 */
package com.velnenor.assist.realtime.service;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.types.NotificationPostedEvent;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.context.EventQuery;
import com.velnenor.assist.realtime.dao.MonitorEventDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealtimeNotificationServiceTest {

    /**
     * Uses the package as both package and op package, with the given id, a null tag, uid 10001
     * and the current user. Two calls with the same package and id therefore build notifications
     * with the same key and differ only in postTime.
     */
    private static StatusBarNotification posted(String packageName, int id, long postTime) {
        return new StatusBarNotification(packageName, packageName, id, null, 10001, 0,
                new Notification(), Process.myUserHandle(), null, postTime);
    }

    @Test
    public void postedNotificationIsStoredOnce() {
        RealtimeHost.installRealtimeProvider();
        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();
        RealtimeNotificationService listener =
                Robolectric.buildService(RealtimeNotificationService.class).create().get();

        listener.onNotificationPosted(posted("com.example.chat", 1, 1234L));
        // An update under the same key is not a new notification.
        listener.onNotificationPosted(posted("com.example.chat", 1, 5678L));
        // Settling before the engine is destroyed lets both posts be handled before the store is
        // read.
        RealtimeHost.settle();
        engine.destroy();

        List<Event> events = new EventQuery(new MonitorEventDao(RealtimeHost.app().getContentResolver()))
                .queryEvents(EventType.NOTIFICATION_POSTED);
        assertEquals(1, events.size());
        NotificationPostedEvent event = (NotificationPostedEvent) events.get(0);
        assertEquals("com.example.chat", event.packageName);
        // A postTime of 1234 shows that the first post is kept and the later update at 5678
        // neither adds a row nor overwrites it.
        assertEquals(1234L, event.postTime);
    }
}
