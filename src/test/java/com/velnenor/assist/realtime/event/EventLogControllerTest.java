/*
 * Checks that the event log controller, reached through the realtime service's binder, returns
 * system event log entries filtered by tag name and maximum age. Entries are injected into
 * Robolectric's ShadowEventLog with chosen timestamps. Before each test, tag names are registered
 * by reflection. The service is then started and bound, and its query results are compared with
 * the injected entries.
 */
package com.velnenor.assist.realtime.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.RemoteException;
import android.util.EventLog;

import com.velnenor.assist.eventlog.EventLogEntry;
import com.velnenor.assist.eventlog.IEventLogController;
import com.velnenor.assist.realtime.IRealtimeService;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.service.RealtimeService;
import com.velnenor.assist.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEventLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventLogControllerTest {

    /**
     * Numeric tag codes paired with the system tag names in registerTagNames; log writes entries
     * under these codes.
     */
    private static final int RESUME = 30022;
    private static final int SYSUI_ACTION = 524288;

    /**
     * EventBuilder takes nanoseconds, so the millisecond timestamp is converted, e.g. 1 ms becomes
     * 1,000,000 ns.
     */
    private static void log(int tag, Object data, long timestampMillis) {
        ShadowEventLog.addEvent(new ShadowEventLog.EventBuilder(tag, data)
                .setTimeNanos(TimeUnit.MILLISECONDS.toNanos(timestampMillis)).build());
    }

    /**
     * Runs before each test and fills both EventLog lookup maps, name to code and code to name,
     * with matching pairs so that resolving in either direction agrees.
     */
    @Before
    public void registerTagNames() {
        // The system's event log tag names, which the test host has no file for.
        HashMap<String, Integer> codes = new HashMap<>();
        codes.put("am_on_resume_called", RESUME);
        codes.put("sysui_action", SYSUI_ACTION);
        HashMap<Integer, String> names = new HashMap<>();
        names.put(RESUME, "am_on_resume_called");
        names.put(SYSUI_ACTION, "sysui_action");
        ReflectionHelpers.setStaticField(EventLog.class, "sTagCodes", codes);
        ReflectionHelpers.setStaticField(EventLog.class, "sTagNames", names);
    }

    @Test
    public void binderQueryReturnsEntriesWithTheTagsWithinTheAge() throws RemoteException {
        long now = TimeUtils.nowMillis();
        log(RESUME, new Object[] {0, "com.example/.Main"}, now - 2 * TimeUtils.HOUR_MILLIS);
        log(SYSUI_ACTION, 5, now - 2 * TimeUtils.MINUTE_MILLIS);
        log(RESUME, new Object[] {0, "com.example/.Settings"}, now - TimeUtils.MINUTE_MILLIS);

        RealtimeHost.installRealtimeProvider();
        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();
        // onBind with an empty Intent yields the service binder; wrapping it as IRealtimeService
        // and calling getService gives the controller used by the queries.
        IEventLogController controller = IRealtimeService.Stub.asInterface(
                engine.get().onBind(new Intent())).getService();

        // With a one-hour age, the Main resume from two hours ago falls outside the window and
        // sysui_action is not requested, leaving only the Settings resume from one minute ago.
        List<EventLogEntry> entries = controller.queryEvents(
                Collections.singletonList("am_on_resume_called"), TimeUtils.HOUR_MILLIS);
        assertEquals(1, entries.size());
        assertEquals("am_on_resume_called", entries.get(0).tag);
        // The payload is the object array's elements joined by a comma: {0,
        // "com.example/.Settings"} gives "0,com.example/.Settings".
        assertEquals("0,com.example/.Settings", entries.get(0).payload);

        // Entries synced earlier are kept for later queries.
        List<EventLogEntry> all = controller.queryEvents(
                Arrays.asList("am_on_resume_called", "sysui_action"), TimeUtils.DAY_MILLIS);
        // A one-day age over both tags covers all three logged entries.
        assertEquals(3, all.size());
        engine.destroy();
    }

    @Test
    public void emptyPayloadsAndLateOlderEventsAreKept() throws RemoteException {
        long now = TimeUtils.nowMillis();
        log(RESUME, new Object[0], now - TimeUtils.MINUTE_MILLIS);
        log(SYSUI_ACTION, 5, now - 2 * TimeUtils.MINUTE_MILLIS);

        RealtimeHost.installRealtimeProvider();
        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();
        IEventLogController controller = IRealtimeService.Stub.asInterface(
                engine.get().onBind(new Intent())).getService();

        List<EventLogEntry> all = controller.queryEvents(
                Arrays.asList("am_on_resume_called", "sysui_action"), TimeUtils.HOUR_MILLIS);
        assertEquals(2, all.size());
        // sysui_action comes back first even though it was logged second, so results follow the
        // entries' timestamps, not the order they were logged.
        assertEquals("sysui_action", all.get(0).tag);
        // An empty object array is stored with an empty string as its payload.
        assertEquals("", all.get(1).payload);
        engine.destroy();
    }
}
