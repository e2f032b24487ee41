/*
 * Gives each state kind a short string name. fromName finds the constant whose name matches
 * exactly.
 */
package com.velnenor.assist.events;

public enum StateType {
    CHARGE_BATTERY("chargeBattery"),
    EMAIL_DRAFT("emailDraftState"),
    FORGOT_TO_TURN_ON_ALARM("forgotToTurnOnAlarm"),
    MUTED_PHONE_STATE("mutedPhone"),
    REJECTED_INCOMING_CALL("rejectedIncomingCall"),
    ROAMING_ON("roaming"),
    LUNCH("lunch");

    public final String name;

    private StateType(String name) {
        this.name = name;
    }

    /**
     * Matching is case-sensitive. An unknown name returns null, and so does null, since
     * equals(null) is false.
     */
    public static StateType fromName(String name) {
        for (StateType state : StateType.values()) {
            if (state.name.equals(name)) {
                return state;
            }
        }
        return null;
    }
}
