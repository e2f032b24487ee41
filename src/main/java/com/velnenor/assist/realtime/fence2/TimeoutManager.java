/*
 * Runs one-shot timeouts on a Handler with a single pending tick rather than one posted task each.
 * Each tick subtracts the time since the last tick from every entry, fires expired ones with a
 * TimerEvent carrying their tag, and reposts itself for the soonest remaining entry. While any
 * timeout exists it listens to the screen-on monitor to recount after the device wakes.
 */
package com.velnenor.assist.realtime.fence2;

import android.os.Handler;
import android.os.SystemClock;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.types.TimerEvent;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TimeoutManager implements FenceStateListener {
    /**
     * elapsedRealtime of the last tick; reset when the first timeout is added so an empty period
     * isn't charged to the new entry.
     */
    private long lastUpdate;
    private final MonitorManager monitorManager;
    private final Handler handler;
    private final Map<TimeoutKey, TimeoutEntry> timeouts;
    private final Comparator<? super TimeoutEntry> comparator;
    private long nextId;
    private final Runnable tickRunnable;

    TimeoutManager(MonitorManager monitorManager, Handler handler) {
        this.timeouts = new android.support.v4.util.ArrayMap<>();
        this.nextId = 0L;
        this.tickRunnable = new Runnable() {
            public void run() {
                TimeoutManager.this.tick();
            }
        };
        this.monitorManager = monitorManager;
        this.handler = handler;
        this.comparator = new TimeoutManager.TimeoutComparator();
    }

    private void scheduleTick(long delayMs) {
        this.cancelTick();
        // Only one tick is pending at a time: any earlier post is removed first.
        this.handler.postDelayed(this.tickRunnable, delayMs);
    }

    // Counts down all timeouts by the elapsed time, fires the expired ones and schedules the next tick
    private void tick() {
        // elapsedRealtime keeps counting in deep sleep while postDelayed waits on uptime, which
        // does not; a tick run on screen-on charges the slept time too.
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastUpdate;
        lastUpdate = now;
        Collection entries = new ArrayList();

        Entry cEntry;
        TimeoutEntry entry;
        for(Iterator iterator = timeouts.entrySet().iterator(); iterator.hasNext(); entries.add(entry)) {
            cEntry = (Entry)iterator.next();
            entry = (TimeoutEntry)cEntry.getValue();
            entry.remainingMillis -= elapsed;
        }

        // Soonest first, so the loop fires everything at or below zero and schedules from the
        // first positive entry. Example: entries of 5000 and 8000 ms with 5000 elapsed become 0
        // and 3000; the first fires and the next tick is posted for 3000 ms.
        Collections.sort((List)entries, comparator);
        Iterator sortedIterator = entries.iterator();

        while(sortedIterator.hasNext()) {
            TimeoutEntry next = (TimeoutEntry)sortedIterator.next();
            if (next.remainingMillis > 0L) {
                this.scheduleTick(next.remainingMillis);
                break;
            }

            // Removal builds a new key, so it finds the entry only if keys compare by id and
            // listener. An entry already fired or cancelled during a nested tick is skipped.
            if (this.timeouts.remove(new TimeoutKey(next.id, next.listener)) == null) {
                continue;
            }
            next.listener.onEvent(new TimerEvent(next.tag));
        }

        // When the last timeout has fired the screen-on listener is dropped; no tick is reposted
        // because the loop found no positive entry.
        if (this.timeouts.isEmpty()) {
            monitorManager.unregisterListener(FenceTrigger.SCREEN_ON.getTrigger(), this);
        }

    }

    private void cancelTick() {
        handler.removeCallbacks(tickRunnable);
    }

    private long allocateId() {
        return nextId++;
    }

    TimeoutKey addTimeout(FenceStateListener stateListener, long timeoutMs, String tag) {
        // Only the first timeout attaches the screen-on listener and resets lastUpdate; later ones
        // keep the running clock so the tick below charges existing entries correctly.
        if (timeouts.isEmpty()) {
            monitorManager.registerListener(FenceTrigger.SCREEN_ON.getTrigger(), this);
            lastUpdate = SystemClock.elapsedRealtime();
        }

        long id = allocateId();
        TimeoutKey timeoutKey = new TimeoutKey(id, stateListener);
        timeouts.put(timeoutKey, new TimeoutEntry(id, timeoutMs, stateListener, tag));
        // Reschedules for whichever entry is now soonest; a timeoutMs of zero or less fires here,
        // before the key is returned.
        tick();
        return timeoutKey;
    }

    void clear() {
        monitorManager.unregisterListener(FenceTrigger.SCREEN_ON.getTrigger(), this);
        timeouts.clear();
        cancelTick();
    }

    @Override
    public void onEvent(Event event) {
        if (event.type == EventType.SCREEN_ON && !timeouts.isEmpty()) {
            tick();
        }

    }

    void cancelTimeout(TimeoutKey timeoutKey) {
        TimeoutEntry timeoutEntry = timeouts.remove(timeoutKey);
        if (timeoutEntry != null) {
            // With entries left, the tick recomputes the schedule, since the removed entry may
            // have been the one it was posted for.
            if (timeouts.isEmpty()) {
                monitorManager.unregisterListener(FenceTrigger.SCREEN_ON.getTrigger(), this);
            } else {
                tick();
            }
        }

    }

    private static class TimeoutEntry {
        public final long id;
        public long remainingMillis;
        public final FenceStateListener listener;
        public final String tag;

        TimeoutEntry(long id, long remainingMillis, FenceStateListener listener, String tag) {
            this.id = id;
            this.remainingMillis = remainingMillis;
            this.listener = listener;
            this.tag = tag;
        }
    }

    /**
     * Compares with less-than and greater-than rather than subtracting, so large long values
     * cannot overflow into the wrong sign.
     */
    private static class TimeoutComparator implements Serializable, Comparator {
        public int compareTimeouts(TimeoutEntry entry1, TimeoutEntry entry2) {
            return entry1.remainingMillis < entry2.remainingMillis ? -1 : (entry1.remainingMillis > entry2.remainingMillis ? 1 : 0);
        }

        public int compare(Object timeoutEntry, Object timeoutEntry2) {
            return this.compareTimeouts((TimeoutEntry)timeoutEntry, (TimeoutEntry)timeoutEntry2);
        }
    }

    /**
     * Pair equality covers both the id and the listener, and ids come from an increasing counter,
     * so each key identifies one timeout.
     */
    public static class TimeoutKey extends android.support.v4.util.Pair<Long, FenceStateListener> {
        TimeoutKey(long id, FenceStateListener stateListener) {
            super(id, stateListener);
        }
    }
}
