/*
 * Keeps one ForgotToTurnOnAlarmState per alarm in stateMap and publishes the whole map after each
 * change. Alarm list changes run onAlarmContentChange, which reconciles the map with the stored
 * alarms: new enabled alarms start ON, edited alarms restart as ON or OFF, deleted alarms are
 * removed, and an unchanged GOAL alarm is marked GOAL_UPDATE. Screen-on and power-connected events
 * run onStatusChangeEvent, which promotes OFF alarms whose next firing falls inside a look-ahead
 * window to GOAL and returns GOAL_UPDATE alarms to GOAL. onInitialize restores the map from the
 * published states before reconciling and registering the three monitors.
 */
package com.velnenor.assist.realtime.battery;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState.AlarmStatus;
import com.velnenor.assist.probe.rules.AlarmSource;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ForgotToTurnOnAlarmStateEvaluator extends StateEvaluator implements FenceStateListener {
    /**
     * Look-ahead for SCREEN_ON: an OFF alarm whose next firing is at most 10 hours away can become
     * GOAL.
     */
    private static final long screenOnWindow = TimeUnit.HOURS.toMillis(10);
    /**
     * Longer look-ahead used on POWER_CONNECTED.
     */
    private static final long powerConnectedWindow = TimeUnit.HOURS.toMillis(12);
    /**
     * Alarms firing within this gap are not promoted, so an alarm about to ring stays OFF.
     */
    private static final long minimumGap = TimeUnit.MINUTES.toMillis(30);

    /**
     * Alarm states keyed by alarm id; the values are the full set passed to updateState.
     */
    private final Map<Integer, ForgotToTurnOnAlarmState> stateMap = new HashMap<Integer, ForgotToTurnOnAlarmState>();
    private final DataProviders store;

    public ForgotToTurnOnAlarmStateEvaluator(DataProviders store, FenceRegistry fences, StateListener bus) {
        super(StateType.FORGOT_TO_TURN_ON_ALARM, fences, bus);

        this.store = store;
    }

    private void onStatusChangeEvent(long trigger) {
        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onEventToSetState");
        for (ForgotToTurnOnAlarmState state : this.stateMap.values()) {
            // Time to the alarm's next firing, compared against the window and the gap below.
            long nextMillis = state.alarm.getMillisUntilNext();
            Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onEventToSetState: " + state + ", hours to next alarm: " + TimeUnit.MILLISECONDS.toHours(nextMillis));

            // Example: on SCREEN_ON, a next firing 8 hours away promotes (8h <= 10h and > 30 min);
            // 20 minutes or 11 hours away stays OFF, though 11 hours would pass on
            // POWER_CONNECTED.
            if (state.state == AlarmStatus.OFF && nextMillis <= trigger && nextMillis > minimumGap) {
                //move state to "available to update"
                ForgotToTurnOnAlarmState newState = new ForgotToTurnOnAlarmState(TimeUtils.nowMillis(), state.alarm, AlarmStatus.GOAL);
                this.stateMap.put(state.getAlarmCode(), newState);
            } else if ((state.state == AlarmStatus.GOAL_UPDATE)) {
                // GOAL_UPDATE returns to GOAL and keeps its original timestamp.
                ForgotToTurnOnAlarmState newState = new ForgotToTurnOnAlarmState(state.timestamp, state.alarm, AlarmStatus.GOAL);
                this.stateMap.put(state.getAlarmCode(), newState);
            }
        }

        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onEventToSetState: set states: " + stateMap.values());
        this.updateState(new HashSet<StateRecord>(this.stateMap.values()));
    }

    private void onAlarmContentChange() {
        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onDatabaseChanged");

        // Starts with every known id; ids matched by the current alarm list are removed, and those
        // left are alarms no longer stored.
        Set<Integer> dontCheckSet = new HashSet<Integer>(this.stateMap.keySet());
        final List<AlarmSource.Alarm> alarms = this.store.getAlarms().getAlarms();

        for (AlarmSource.Alarm alarm : alarms) {
            dontCheckSet.remove(alarm.getId());
            ForgotToTurnOnAlarmState state = this.stateMap.get(alarm.getId());
            // A new alarm that is disabled gets no entry until a later reconcile sees it enabled.
            if (state == null && alarm.isEnabled()) {
                //alarm added and enabled
                //add new id not in stateMap
                ForgotToTurnOnAlarmState newState = new ForgotToTurnOnAlarmState(TimeUtils.nowMillis(), alarm, AlarmStatus.ON);
                this.stateMap.put(alarm.getId(), newState);
            } else if (state != null) {
                //check if the setting or time changed.
                if (!state.alarm.equals(alarm)) {
                    //alarm changed
                    ForgotToTurnOnAlarmState newState = new ForgotToTurnOnAlarmState(TimeUtils.nowMillis(), alarm, alarm.isEnabled() ? AlarmStatus.ON : AlarmStatus.OFF);
                    // Any difference from the stored alarm, per equals, restarts the entry with a
                    // fresh timestamp and drops any GOAL status.
                    this.stateMap.put(alarm.getId(), newState);
                } else if (state.state == AlarmStatus.GOAL) {
                    //not changed
                    //change state to GOAL_UPDATE
                    ForgotToTurnOnAlarmState newState = new ForgotToTurnOnAlarmState(state.timestamp, alarm, AlarmStatus.GOAL_UPDATE);
                    // The timestamp is kept; the next status event turns this entry back into
                    // GOAL.
                    this.stateMap.put(alarm.getId(), newState);
                }
            }
        }

        for (Integer id : dontCheckSet) {
            //deleted alarm from the app
            this.stateMap.remove(id);
        }

        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onDatabaseChanged: set states: " + stateMap.values());
        // A copy of the values is passed so later edits to the map do not change the set handed
        // over.
        this.updateState(new HashSet<StateRecord>(this.stateMap.values()));
    }

    @Override
    public void handleEvent(Event event) {
        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onEvent: event.tag: " + event.type.name());
        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onEvent: mStateMap: " + stateMap);

        switch (event.type) {
        case ALARM:
            this.onAlarmContentChange();
            break;
        case POWER_CONNECTED:
            this.onStatusChangeEvent(powerConnectedWindow);
            break;
        case SCREEN_ON:
            this.onStatusChangeEvent(screenOnWindow);
            break;
        default:
            // Only the three registered event types are expected; anything else throws.
            throw new IllegalStateException("Unknown event: " + event.type.name());
        }
    }

    @Override
    public void onInitialize() {
        // Clearing first makes repeated initialization rebuild the map only from the currently
        // published states.
        this.stateMap.clear();

        for (StateRecord event : this.getCurrentEvents()) {
            // we expect to get the same type here...
            if (event instanceof ForgotToTurnOnAlarmState) {
                ForgotToTurnOnAlarmState alarm = (ForgotToTurnOnAlarmState) event;
                // Restored entries are keyed by getAlarmCode, the same key onStatusChangeEvent
                // writes with.
                this.stateMap.put(alarm.getAlarmCode(), alarm);
            } else {
                Logger.warn("ForgotToTurnOnAlarmStateEvaluator", "wrong type for " + event);
            }
        }

        Logger.debug("ForgotToTurnOnAlarmStateEvaluator", "onRestoreState: mStateMap: " + stateMap);

        // Reconciling before registering monitors brings restored entries up to date with the
        // alarms stored now.
        this.onAlarmContentChange();
        this.registerMonitor(FenceTrigger.SCREEN_ON);
        this.registerMonitor(FenceTrigger.POWER_CONNECTED);
        this.registerMonitor(ObservedSource.ALARM);
    }
}
