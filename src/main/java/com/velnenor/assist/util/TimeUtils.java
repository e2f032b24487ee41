package com.velnenor.assist.util;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Common time related utility methods.
 */
public class TimeUtils {

    /**
     * A month is a fixed 30 days, not a calendar month.
     */
    public static final long MONTH_MILLIS = TimeUnit.DAYS.toMillis(30);
    public static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);


    /**
     * Computes how many milliseconds have passed since the provided number of years ago.
     * @param years The number of years (1..) in the past.
     * @return The number of milliseconds between now and the same time the given number of
     * years ago. Will return 0 if years is 0 or negative.
     */
    public static long millisSinceYearsAgo(int years) {
        if (years <= 0) {
            // no time has passed..
            return 0;
        }
        // Subtracting calendar years counts leap days, so two years back can be 730 or 731 days.
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, -1 * years);
        long oldTime = cal.getTimeInMillis();
        return currentTime - oldTime;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long bootTimeMillis() {
        // Current wall clock minus time since boot gives the boot moment in wall clock millis. The
        // result moves if the wall clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
