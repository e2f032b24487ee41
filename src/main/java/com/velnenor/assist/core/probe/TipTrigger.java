/*
 * Enumerates tip triggers with numeric ids 1 through 7 and resolves an id back to its trigger.
 */
package com.velnenor.assist.core.probe;

/**
 * Enum for Tip trigger ID:s.
 */
public enum TipTrigger {
    REJECTED_INCOMING_CALL(0x01),
    MUTED_PHONE(0x02),
    FORGOT_TO_TURN_ON_ALARM(0x03),
    EMAIL_DRAFT(0x04),
    ROAMING_ON(0x05),
    CHARGE_BATTERY(0x06),
    LUNCH(0x07);

    public final int id;

    TipTrigger(int id) {
        this.id = id;
    }

    /**
     * Returns null for any id outside 1..7, so callers must handle an unknown trigger.
     */
    public static TipTrigger fromId(int id) {
        for (TipTrigger t : TipTrigger.values()) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
