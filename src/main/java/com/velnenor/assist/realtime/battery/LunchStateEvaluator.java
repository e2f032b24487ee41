/*
 * Publishes a LunchState driven by a single fence that combines a location fence and a time range
 * fence, registered under request code 232 when the evaluator initializes. handleEvent accepts
 * only successful fence events carrying that code, reads the fence's state value as a meal id, and
 * publishes a new single state when it differs from the current one.
 */
package com.velnenor.assist.realtime.battery;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.LunchState;
import com.velnenor.assist.events.types.FenceEvent;
import com.velnenor.assist.probe.rules.ScheduleProvider.Coordinates;
import com.velnenor.assist.probe.rules.ScheduleProvider.TimeRange;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence.FenceBuilder;

import java.util.Collections;

public class LunchStateEvaluator extends StateEvaluator {
    /**
     * The constructor scales this by the configured factor; 0.5 gives 5 minutes.
     */
    private static final long defaultWindow = 10 * TimeUtils.MINUTE_MILLIS;
    private static final Coordinates lunchFenceLocation = new Coordinates(55.7182718, 13.2265115);
    private final TimeRange lunchFenceTime = new TimeRange(11, 13);

    /**
     * Window passed along with the location fence.
     */
    private final long window;

    public LunchStateEvaluator(TimingConfig config, FenceRegistry fences, StateListener listener) {
        super(StateType.LUNCH, fences, listener);

        if (config != null) {
            this.window = (long) (config.durationMinutes * defaultWindow);
        }
        else {
            this.window = defaultWindow;
        }
    }

    private void registerLunchFence() {
        Logger.debug("LunchStateEvaluator", "Register lunch fence");
        FenceBuilder fenceBuilder = new FenceBuilder();
        fenceBuilder.addLocationFence(lunchFenceLocation, this.window, 250L);
        fenceBuilder.addTimeRangeFence(lunchFenceTime);
        // 232 is the request code handleEvent checks to pick out this fence's results.
        this.requestLocation(fenceBuilder, 232);
    }

    @Override
    public void handleEvent(Event event) {
        // Current state
        LunchState currentState = null;
        if (hasEvents()) {
            // This evaluator only ever publishes one LunchState, so the first current record is
            // taken as the current state.
            currentState = (LunchState) getCurrentEvents().iterator().next();
        }

        // Check and set state
        LunchState state = null;
        switch (event.type) {
        case FENCE:
            FenceEvent fenceEvent = (FenceEvent) event;
            int status = fenceEvent.statusCode;
            int callerCode = fenceEvent.requestCode;
            if (status != 0) { // 0 = success
                Logger.warn("LunchStateEvaluator", "Unsuccessful fence event: " + status);
            }
            else if(callerCode == 232) {
                Logger.debug("LunchStateEvaluator", fenceEvent.toString());
                int fenceState = fenceEvent.state;

                // A repeat of the same meal id publishes nothing, so the state's timestamp keeps
                // the time it was first entered.
                if (currentState == null || currentState.getMealId() != fenceState) {
                    state = LunchState.fromId(TimeUtils.nowMillis(), fenceState);
                }
            }
            break;
        }

        // Change state, if needed
        if (state != null) {
            // Publishes the new LunchState as the only record.
            this.updateState(Collections.singleton((StateRecord)state));
        }
    }

    @Override
    public void onInitialize() {
        registerLunchFence();
    }
}
