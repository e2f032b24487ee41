/*
 * Evaluates email-draft states into reminders. For every monitored record it asks
 * EmailDraftReminder.create to parse the record's data, and it adds each reminder that parsed.
 * Records whose data is null or unparsable are dropped silently, with no failure recorded.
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
 * The evaluator that determines if a reminder should be shown to the user about draft emails.
 */
public class EmailDraftStateEvaluator extends MessageEvaluator {

    /**
     * Creates a new EmailDraftStateEvaluator.
     */
    public EmailDraftStateEvaluator() {
        super("emailDraftState");
    }

    @Override
    public Set<StateType> getMonitors() {
        // Registers interest only in EMAIL_DRAFT states; callers cannot modify the returned set.
        return Collections.unmodifiableSet(EnumSet.of(StateType.EMAIL_DRAFT));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        for (StateRecord record : stateRecords) {
            EmailDraftReminder reminder = EmailDraftReminder.create(record.timestamp, record.data);
            if (reminder != null) {
                evaluationBuilder.addMessage(reminder);
            }
        }
    }
}
