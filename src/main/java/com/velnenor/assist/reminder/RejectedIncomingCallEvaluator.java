/*
 * For each monitored record, asks RejectedIncomingCallReminder.create to parse the record's data
 * and adds every reminder that parses. Records with null or unparsable data produce nothing, and
 * no failure is recorded. Several rejected calls therefore yield several separate reminders.
 */
package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The RejectedIncomingCallEvaluator checks for monitored states which may trigger a reminder
 * about rejected incoming phone calls.
 */
public class RejectedIncomingCallEvaluator extends MessageEvaluator {

    /**
     * Creates a new RejectedIncomingCallEvaluator.
     */
    public RejectedIncomingCallEvaluator() {
        super("rejectedIncomingCall");
    }

    @Override
    public Set<StateType> getMonitors() {
        // Monitors only REJECTED_INCOMING_CALL states, returned as an unmodifiable set.
        return Collections.unmodifiableSet(EnumSet.of(StateType.REJECTED_INCOMING_CALL));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        for (StateRecord record : stateRecords) {
            RejectedIncomingCallReminder reminder =
                    RejectedIncomingCallReminder.create(record.timestamp, record.data);
            if (reminder != null) {
                evaluationBuilder.addMessage(reminder);
            }
        }
    }
}
