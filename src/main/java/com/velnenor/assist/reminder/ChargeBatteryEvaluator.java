package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ChargeBatteryState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * ChargeBatteryEvaluator checks for monitored states which may trigger a reminder regarding
 * charging battery.
 */
public class ChargeBatteryEvaluator extends MessageEvaluator {

    /**
     * Creates a new ChargeBatteryEvaluator instance.
     */
    public ChargeBatteryEvaluator() {
        super("chargeBattery");
    }

    @Override
    public Set<StateType> getMonitors() {
        // Only charge battery states are requested here, which is what lets doEvaluate cast every
        // record to ChargeBatteryState.
        return Collections.unmodifiableSet(EnumSet.of(StateType.CHARGE_BATTERY));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        for (StateRecord record : stateRecords) {
            ChargeBatteryState cb = (ChargeBatteryState)record;
            // Only the first time close to the charging location may trigger the reminder
            if (!cb.hasFlag(4)) {
                Logger.debug("ChargeBatteryEvaluator", "Not first time close to charging location");
                // This stops the whole loop, not just this record, so no later record is checked
                // once one lacks flag 4.
                break;
            }
            if (cb.hasFlag(3)
                    && cb.level >= 2) {
                evaluationBuilder.addMessage(ChargeBatteryReminder.create(cb.timestamp));
                // At most one reminder is added per evaluation, and which record counts as first
                // depends on the set's iteration order.
                break;
            }
        }
    }
}
