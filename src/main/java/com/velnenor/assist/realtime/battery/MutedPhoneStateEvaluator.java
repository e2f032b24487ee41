/*
 * Reports a MutedPhoneState when the ringer has been silent for at least a window and at least
 * three missed calls were logged since silence began. Ringer mode events reset the tracking and
 * record when silence began; call log changes increment a counter and, once that counter plus the
 * recent-call count reaches three, recount missed calls from the call log and check the trigger.
 * Once the state is published, call log changes are ignored until the next ringer change clears
 * it. onInitialize restores the mute time from stored ringer events before registering both
 * monitors.
 */
package com.velnenor.assist.realtime.battery;

import android.media.AudioManager;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.MutedPhoneState;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.ContactResolver.CallLogEntry;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MutedPhoneStateEvaluator extends StateEvaluator {
    /**
     * Default minimum mute duration; the constructor scales it by the configured factor.
     */
    static final long mutedWindow = TimeUnit.MINUTES.toMillis(15);

    /**
     * Timestamp at which silence began; 0 means not muted.
     */
    private long lastRingerChange;
    /**
     * Call log changes seen since the last recount.
     */
    private int callCountSinceChange;
    /**
     * Missed calls found at the last recount.
     */
    private int recentCallCount;

    private final long window;
    private final DataProviders store;

    public MutedPhoneStateEvaluator(TimingConfig config, DataProviders store, FenceRegistry fences, StateListener listener) {
        super(StateType.MUTED_PHONE_STATE, fences, listener);

        this.store = store;

        if (config != null) {
            this.window = (long) (config.durationMinutes * mutedWindow);
        }
        else {
            this.window = mutedWindow;
        }
    }

    private int countRecentCalls(long mutedSince) {
        int result = 0;

        // Passes the time elapsed since the mute start to getCallList and counts only the entries
        // isMissed accepts.
        List<CallLogEntry> calls = this.store.getContactResolver().getCallList(TimeUtils.nowMillis() - mutedSince);

        for (CallLogEntry call : calls) {
            if (CallLogEntry.isMissed(call)) {
                result++;
            }
        }

        return result;
    }

    private void onRingerModeChange(RingerModeEvent event) {
        // Any ringer change withdraws a published state and resets both counters, so counting
        // restarts from this change.
        this.updateState(Collections.<StateRecord>emptySet());
        this.callCountSinceChange = 0;
        this.recentCallCount = 0;

        if (event.mode == AudioManager.RINGER_MODE_SILENT) {
            this.lastRingerChange = event.timestamp;
        }
        else {
            // Any mode other than silent counts as not muted.
            this.lastRingerChange = 0;
        }
    }

    private void onCallLog() {
        if (isMuted() && !hasEvents()) {
            this.callCountSinceChange++;

            // Example: with recentCallCount 1, the second call log change makes the sum 3 and
            // forces a recount; until then no call log query runs.
            if (hasEnoughCalls()) {
                // The counter is zeroed because the recount replaces it with the actual
                // missed-call total.
                this.callCountSinceChange = 0;
                this.recentCallCount = countRecentCalls(this.lastRingerChange);
                if (shouldTrigger()) {
                    Set<StateRecord> events = Collections.singleton(new MutedPhoneState(this.lastRingerChange));
                    updateState(events);
                }

            }
        }
    }

    private boolean isMuted() {
        return this.lastRingerChange > 0;
    }

    private boolean hasEnoughCalls() {
        return (this.recentCallCount + this.callCountSinceChange) >= 3;
    }

    private boolean shouldTrigger() {
        // Example: with a 15-minute window, muted for 20 minutes with 3 missed calls triggers;
        // muted for 10 minutes does not, and nothing retries until another call log change.
        return ((TimeUtils.nowMillis() - this.lastRingerChange) >= this.window) &&
                    this.recentCallCount >= 3;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
        case RINGER_MODE:
            if (event instanceof RingerModeEvent) {
                onRingerModeChange((RingerModeEvent)event);
            }
            break;
        case CALL_LOG:
            onCallLog();
            break;
        }
    }

    @Override
    public void onInitialize() {
        long lastRingerChange = 0;
        List<Event> ringerModeEvents = this.store.getEventQuery().queryEvents(EventType.RINGER_MODE);

        if (ringerModeEvents.size() > 0) {
            // Only the first returned ringer event is consulted; a non-silent mode leaves the
            // evaluator unmuted.
            RingerModeEvent event = (RingerModeEvent) ringerModeEvents.get(0);

            if (event.mode == AudioManager.RINGER_MODE_SILENT) {
                lastRingerChange = event.timestamp;
            }
        }
        else if (this.store.getSettingsProbe().isAlarmsZenMode()) {
            // With no stored ringer events, alarms-only zen mode counts as muted from now, so the
            // window cannot already have passed at startup.
            lastRingerChange = TimeUtils.nowMillis();
        }

        this.lastRingerChange = lastRingerChange;

        // Recent calls are counted only when muted, so shouldTrigger stays false otherwise.
        if (isMuted()) {
            this.recentCallCount = countRecentCalls(this.lastRingerChange);
        }
        if (shouldTrigger()) {
            updateState(Collections.<StateRecord>singleton(new MutedPhoneState(this.lastRingerChange)));
        }

        this.registerMonitor(FenceTrigger.RINGER_MODE);
        this.registerMonitor(ObservedSource.CALL_LOG);
    }
}
