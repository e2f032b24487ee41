/*
 * Rebuilds a StateRecord subclass from a stored type, timestamp and data string by dispatching to
 * the matching state class's factory.
 */
package com.velnenor.assist.events;

import com.velnenor.assist.events.states.ChargeBatteryState;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.LunchState;
import com.velnenor.assist.events.states.MutedPhoneState;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.events.states.RoamingState;

public class StateFactory {

    /**
     * Every StateType constant has a case, so the null default is reached only if a constant is
     * added without a case here. A null type throws NullPointerException at the switch.
     */
    public static StateRecord create(StateType type, long timestamp, String data) {
        switch (type) {
            case CHARGE_BATTERY:
                return ChargeBatteryState.parse(timestamp, data);

            case EMAIL_DRAFT:
                return EmailDraftState.parse(timestamp, data);

            case MUTED_PHONE_STATE:
                // The data string is not passed on; only the timestamp reaches MutedPhoneState.
                return MutedPhoneState.create(timestamp);

            case REJECTED_INCOMING_CALL:
                return RejectedIncomingCallState.parse(timestamp, data);

            case FORGOT_TO_TURN_ON_ALARM:
                return ForgotToTurnOnAlarmState.parse(timestamp, data);

            case ROAMING_ON:
                return RoamingState.parse(timestamp, data);

            case LUNCH:
                return LunchState.parse(timestamp, data);

            default:
                return null;
        }
    }
}
