/*
 * Reports one declined incoming call that is at least a delay old and no older than an expiry as a
 * RejectedIncomingCallState. A call log change while no state is published only records when it
 * happened; the next screen-on evaluates calls if that time lies between delay and expiry. While a
 * state is published, call log changes re-evaluate at once, and screen-on clears the state once
 * its timestamp is past the expiry.
 */
package com.velnenor.assist.realtime.battery;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.events.states.RejectedIncomingCallState.CallInfo;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.ContactResolver.CallLogEntry;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RejectedIncomingCallStateEvaluator extends StateEvaluator implements FenceStateListener {
    /**
     * Default delay of 1 hour and expiry of 12 hours before scaling; a factor of 2 gives 2 and 24
     * hours.
     */
    private static final long minDelay = TimeUnit.HOURS.toMillis(1);
    private static final long maxAge = TimeUnit.HOURS.toMillis(12);

    // Time of the first call log change seen while no state was set, 0 if none
    private long pendingSince;

    private final DataProviders store;
    private final long delay;
    private final long expiry;

    public RejectedIncomingCallStateEvaluator(TimingConfig config, DataProviders store,
            FenceRegistry fences, StateListener bus) {
        super(StateType.REJECTED_INCOMING_CALL, fences, bus);

        this.store = store;
        if (config != null) {
            this.delay = (long) (config.durationMinutes * minDelay);
            this.expiry = (long) (config.durationMinutes * maxAge);
        }
        else {
            this.delay = minDelay;
            this.expiry = maxAge;
        }
    }

    private void evaluateCalls() {
        Set<StateRecord> result = Collections.emptySet();
        // Calls come grouped by contact key, looking back over the expiry span.
        Map<String, CallLogEntry> calls = this.store.getContactResolver().getCallsByContact(this.expiry);
        long now = TimeUtils.nowMillis();
        long oldest = now - this.expiry;
        // Accepted call dates lie in [now - expiry, now - delay]; with default values a call 3
        // hours old qualifies and one 30 minutes old does not.
        long newest = now - this.delay;
        for (Map.Entry<String, CallLogEntry> entry : calls.entrySet()) {
            String key = entry.getKey();
            CallLogEntry call = entry.getValue();
            // Report the first declined call that is old enough but not expired
            if (CallLogEntry.isRejected(call) && call.date >= oldest && call.date <= newest) {
                result = Collections.<StateRecord>singleton(new RejectedIncomingCallState(call.date,
                        new CallInfo(call.number, key)));
                // Map iteration order decides which call is reported when several qualify.
                break;
            }
        }
        // With no qualifying call the published set becomes empty.
        updateState(result);
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == EventType.CALL_LOG) {
            // While a state is published, each call log change re-evaluates, replacing or clearing
            // it.
            if (hasEvents()) {
                evaluateCalls();
            }
            else if (this.pendingSince == 0) {
                this.pendingSince = TimeUtils.nowMillis();
            }
        }
        else if (event.type == EventType.SCREEN_ON) {
            if (hasEvents()) {
                // The published state's timestamp is its call date, so it is cleared once the call
                // is older than the expiry.
                if (TimeUtils.nowMillis() - ((StateRecord) getCurrentEvents().iterator().next()).timestamp > this.expiry) {
                    updateState(Collections.<StateRecord>emptySet());
                }
            }
            else if (this.pendingSince != 0) {
                long elapsed = TimeUtils.nowMillis() - this.pendingSince;
                // Pending time is reset before the check, so a screen-on that comes too early
                // discards it: with default values, a change at T and a screen-on at T+30 minutes
                // does nothing, and the next call log change starts a new wait.
                this.pendingSince = 0;
                if (elapsed >= this.delay && elapsed <= this.expiry) {
                    evaluateCalls();
                }
            }
        }
    }

    @Override
    public void onInitialize() {
        this.registerMonitor(FenceTrigger.SCREEN_ON);
        this.registerMonitor(ObservedSource.CALL_LOG);
    }
}
