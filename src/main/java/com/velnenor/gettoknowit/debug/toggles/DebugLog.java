/*
 * Sends the introduction's log messages to the Android log under one tag, at info, debug, warning
 * or error level. The methods that take a flag look the flag up by its string form in the state
 * map from ToggleStore on every call, so a toggle change applies to the next message without a
 * restart. The other methods write whether or not any flag is on.
 */
package com.velnenor.gettoknowit.debug.toggles;

import android.util.Log;

/**
 * Log output of the introduction. The forms that take a {@link FeatureFlag} write only while that
 * flag is toggled on in {@link ToggleStore}; the others always write.
 */
public final class DebugLog {

    private static final String TAG = "Introduction";

    private DebugLog() {
    }

    /**
     * A flag with no entry in the map counts as off, and the null check also keeps a missing entry
     * from failing when the Boolean is unboxed.
     */
    private static boolean isEnabled(FeatureFlag flag) {
        Boolean state = ToggleStore.getStates().get(flag.toString());
        return state != null && state;
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.i(TAG, message, throwable);
    }

    public static void log(FeatureFlag flag, String message) {
        if (isEnabled(flag)) {
            Log.i(TAG, message);
        }
    }

    /**
     * Same gate as the flagged log, but the message goes out at debug level instead of info.
     */
    public static void logDebug(FeatureFlag flag, String message) {
        if (isEnabled(flag)) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * Writes exactly what warn writes, so callers may use either name.
     */
    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logException(String message, Exception exception) {
        Log.w(TAG, message, exception);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
