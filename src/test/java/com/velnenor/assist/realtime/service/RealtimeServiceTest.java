/*
 * Checks the RealtimeService lifecycle. Creating the engine makes screen-on broadcasts get logged,
 * and destroying it stops that. Creating it also reloads active states stored before it started.
 * The realtime provider is installed before each test.
 */
package com.velnenor.assist.realtime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.context.EventQuery;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealtimeServiceTest {

    @Before
    public void setUp() {
        RealtimeHost.installRealtimeProvider();
    }

    /**
     * Reads every stored SCREEN_ON event through EventQuery over MonitorEventDao.
     */
    private static List<Event> screenOnEvents() {
        return new EventQuery(new MonitorEventDao(RealtimeHost.app().getContentResolver()))
                .queryEvents(EventType.SCREEN_ON);
    }

    @Test
    public void createRegistersMonitorsAndDestroyStopsThem() {
        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();

        RealtimeHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RealtimeHost.settle();
        assertEquals(1, screenOnEvents().size());

        engine.destroy();
        RealtimeHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RealtimeHost.settle();
        // The count stays at 1, so the screen-on broadcast sent after destroy was not logged.
        assertEquals(1, screenOnEvents().size());
    }

    @Test
    public void createReloadsStoredActiveStates() {
        // A rejected-call state stored by an earlier run, older than the twelve-hour expiry.
        long thirteenHoursAgo = TimeUtils.nowMillis() - 13 * TimeUtils.HOUR_MILLIS;
        // Stored before startEngine so the state is only visible to the engine if creation loads
        // it.
        RealtimeHost.storeActiveStates(new RejectedIncomingCallState(thirteenHoursAgo,
                new RejectedIncomingCallState.CallInfo("0701234567", "Alice")));

        ServiceController<RealtimeService> engine = RealtimeHost.startEngine();
        // Only an evaluator that reloaded the stored state clears it on screen-on.
        RealtimeHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        RealtimeHost.settle();

        // The stored state must be gone and a states-updated announcement must have been made.
        assertTrue(RealtimeHost.activeStates(StateType.REJECTED_INCOMING_CALL).isEmpty());
        assertTrue(RealtimeHost.statesUpdatedAnnounced());
        engine.destroy();
    }
}
