/*
 * Decides whether to remind the user about an alarm they did not turn on. doEvaluate keeps only
 * records whose status is GOAL. One such record yields a reminder for that specific alarm. Two or
 * more collapse into a single generic reminder, built from a default-alarm IDLE state stamped with
 * the latest GOAL time. With no GOAL records nothing is added.
 */
package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ForgotToTurnOnAlarmEvaluator extends MessageEvaluator {

    /** Creates a new ForgotToTurnOnAlarmEvaluator */
    public ForgotToTurnOnAlarmEvaluator() {
        super("forgotToTurnOnAlarm");
    }

    /**
     * Returns the largest timestamp in the list, or 0 for an empty list; for timestamps 100, 300
     * and 200 the result is 300. Negative timestamps never beat the starting value of 0.
     */
    public static long findLatestTime(List<StateRecord> states) {
        long lastTime = 0;
        for (StateRecord m : states) {
            if (lastTime < m.timestamp) {
                lastTime = m.timestamp;
            }
        }
        return lastTime;
    }

    @Override
    public Set<StateType> getMonitors() {
        return Collections.unmodifiableSet(EnumSet.of(StateType.FORGOT_TO_TURN_ON_ALARM));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {

        List<StateRecord> goals = new ArrayList<>();

        if (!stateRecords.isEmpty()) {
            for (StateRecord record : stateRecords) {
                // Each record is cast unchecked, so the set must hold only
                // ForgotToTurnOnAlarmState records; any other type throws ClassCastException.
                ForgotToTurnOnAlarmState alarmStateRecord = (ForgotToTurnOnAlarmState) record;
                if (alarmStateRecord.state == ForgotToTurnOnAlarmState.AlarmStatus.GOAL) {
                    goals.add(alarmStateRecord);
                }
            }
        }

        ForgotToTurnOnAlarmReminder reminder = null;

        // For example, GOAL records at 100 and 250 produce one generic reminder timestamped 250
        // instead of two specific ones.
        if (goals.size() > 1) {

            long latestTime = findLatestTime(goals);

            Logger.debug("ForgotToTurnOnAlarmEvaluator", "add generic reminder");

            // Use the data of an idle state holding the default alarm
            ForgotToTurnOnAlarmState state = new ForgotToTurnOnAlarmState(latestTime,
                    ForgotToTurnOnAlarmState.defaultAlarm,
                    ForgotToTurnOnAlarmState.AlarmStatus.IDLE);
            String data = state.data;
            // create re-parses this serialized data, so the generic reminder goes through the same
            // path as the single-goal case.
            reminder = ForgotToTurnOnAlarmReminder.create(latestTime, data);

        } else if (goals.size() == 1) {

            Logger.debug("ForgotToTurnOnAlarmEvaluator", "add specific reminder");
            long timestamp = goals.get(0).timestamp;
            String data = goals.get(0).data;
            reminder = ForgotToTurnOnAlarmReminder.create(timestamp, data);
        }

        // create returns null when the data is missing or fails to parse; in that case no message
        // is added.
        if (reminder != null) {
            evaluationBuilder.addMessage(reminder);
        }
    }
}
