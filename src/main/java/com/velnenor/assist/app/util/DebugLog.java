package com.velnenor.assist.app.util;

import android.os.Looper;

import com.velnenor.assist.app.analytics.AnalyticsTracker;

/**
 * DebugLog makes it possible to log debug data remotely with Analytics.
 */
public class DebugLog {

    public static void assertNotOnMainThread() {
        // A call on the main thread is reported, not thrown, so execution continues.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            log("Not on worker thread");
        }
    }

    public static void log(String message) {
        // Every message is sent to analytics as a critical bug.
        AnalyticsTracker.BugTracker.trackCriticalBug(message);
    }

}
