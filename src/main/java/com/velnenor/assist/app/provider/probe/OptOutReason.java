/*
 * Pairs each opt-out reason with the integer code stored in history rows. fromCode scans all
 * constants and returns null for a code that none of them has.
 */
package com.velnenor.assist.app.provider.probe;

public enum OptOutReason {
    OPT_OUT_NOT_SET(0),
    OPT_OUT_LIKE(1),
    OPT_OUT_NOT_RELEVANT(2),
    OPT_OUT_DISABLE(3),
    OPT_OUT_STOP_TIP(4);

    public final int reasonCode;

    OptOutReason(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public static OptOutReason fromCode(int reasonCode) {
        for (OptOutReason value : values()) {
            if (value.reasonCode == reasonCode) {
                return value;
            }
        }
        return null;
    }
}
