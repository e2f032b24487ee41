/*
 * Emits a muted-phone reminder for every monitored record, but only while the quiet-hours service
 * reports silent mode. The silent-mode check runs once per evaluation, so either every record
 * produces a reminder or none does.
 */
package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class MutedPhoneEvaluator extends MessageEvaluator {

    /**
     * Creates a new MutedPhoneEvaluator instance.
     */
    public MutedPhoneEvaluator() {
        super("mutedPhone");
    }

    @Override
    public Set<StateType> getMonitors() {
        return Collections.unmodifiableSet(EnumSet.of(StateType.MUTED_PHONE_STATE));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        if (serviceLocator.getQuietHours().isSilentMode()) {
            for (StateRecord stateRecord : stateRecords) {
                // Each record becomes its own reminder carrying that record's timestamp.
                evaluationBuilder.addMessage(new MutedPhoneReminder(stateRecord.timestamp));
            }
        }
    }
}
