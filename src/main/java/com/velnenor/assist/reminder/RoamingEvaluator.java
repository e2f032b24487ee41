/*
 * Turns monitored roaming states into reminders. Each record whose status is GOAL yields a
 * RoamingOnReminder with that record's timestamp, and other statuses are ignored. Several GOAL
 * records produce several reminders.
 */
package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.RoamingState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The RoamingEvaluator class checks for monitored rules which may trigger a reminder regarding
 * roaming.
 */
public class RoamingEvaluator extends MessageEvaluator {

    public RoamingEvaluator() {
        super("roaming");
    }


    @Override
    public Set<StateType> getMonitors() {
        return Collections.unmodifiableSet(EnumSet.of(StateType.ROAMING_ON));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        for ( StateRecord m : stateRecords ) {
            // Every record is cast to RoamingState, so the set must contain only that type; any
            // other type throws ClassCastException.
            RoamingState state = (RoamingState) m;
            if (state.status == RoamingState.RoamingStatus.GOAL) {
                evaluationBuilder.addMessage(new RoamingOnReminder(m.timestamp));
            }
        }
    }
}
