/*
 * Stand-in for com.velnenor.analytics.AnalyticsConfig, part of the maker's analytics wrapper,
 * which was not shipped. It keeps the settings the wrapper is given.
 */
package com.velnenor.analytics;

import android.content.Context;

public final class AnalyticsConfig {

    private static Context appContext;
    private static int dispatchPeriodSeconds;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDispatchPeriod(int seconds) {
        dispatchPeriodSeconds = seconds;
    }
}
