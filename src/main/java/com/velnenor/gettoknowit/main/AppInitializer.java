/*
 * Runs process-wide setup on the first call only: it records the analytics time zero and sets up
 * tag manager analytics using the application context, then sets a static flag so later calls do
 * nothing.
 */
package com.velnenor.gettoknowit.main;

import android.content.Context;

import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;

/**
 * Initializes the whole app, once per process.
 */
public final class AppInitializer {

    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (!initialized) {
            context = context.getApplicationContext();
            AnalyticsPrefs.recordTimeZero(context);
            TagManagerAnalytics.setUp(context);

            initialized = true;
        }
    }

}
