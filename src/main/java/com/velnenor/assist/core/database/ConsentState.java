package com.velnenor.assist.core.database;

/**
 * Contains the possible states for user consent setting.
 */
public enum ConsentState {

    /**
     * These strings are what fromValue matches exactly, and isGranted parses them as integers, so
     * they must stay numeric.
     */
    PROPRIETARY("3"),
    XPERIA_SERVICES("2"),
    DISABLED("0"),
    NOT_ANSWERED("-1"),
    USER_CONSENT_LOST("-2");

    private String value;

    /**
     * Private constructor.
     */
    private ConsentState(String value) {
        this.value = value;
    }

    /**
     * @return the ConsentState enum value corresponding to str, or NOT_ANSWERED if none matches.
     */
    public static ConsentState fromValue(String str) {
        if (str != null) {
            for (ConsentState state : values()) {
                if (state.value.equals(str)) {
                    return state;
                }
            }
        }
        // Null and unrecognised strings both map to NOT_ANSWERED, never to USER_CONSENT_LOST.
        return ConsentState.NOT_ANSWERED;
    }

    /**
     * @return true if the state is Proprietary and/or Xperia
     */
    public boolean isGranted() {
        // Only the two positive states (3 and 2) count as granted. DISABLED (0) and the negative
        // states do not.
        int stateValue = Integer.parseInt(value);
        return stateValue >= 1;
    }

    @Override
    public String toString() {
        // Returns the stored code, so toString output round-trips through fromValue.
        return value;
    }
}
