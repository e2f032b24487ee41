/*
 * Stand-in for com.velnenor.analytics.DebugLog, part of the maker's analytics wrapper, which was
 * not shipped. It switches the wrapper's debug logging.
 */
package com.velnenor.analytics;

public final class DebugLog {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    static boolean isEnabled() {
        return enabled;
    }
}
