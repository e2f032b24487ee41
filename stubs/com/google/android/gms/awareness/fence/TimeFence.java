/*
 * Stand-in for com.google.android.gms.awareness.fence.TimeFence (Google Play services Awareness
 * API): builds fences that are true within a time-of-day interval on one weekday.
 */
package com.google.android.gms.awareness.fence;

import java.util.TimeZone;

/**
 * Play services also builds Saturday and Sunday intervals, which this stub lacks.
 */
public final class TimeFence {
    private TimeFence() {
    }

    private static AwarenessFence weekday(String day, TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return new AwarenessFence(day + "(" + timeZone.getID() + "," + startTimeOfDayMillis + "-"
                + stopTimeOfDayMillis + ")");
    }

    public static AwarenessFence inMondayInterval(TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return weekday("monday", timeZone, startTimeOfDayMillis, stopTimeOfDayMillis);
    }

    public static AwarenessFence inTuesdayInterval(TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return weekday("tuesday", timeZone, startTimeOfDayMillis, stopTimeOfDayMillis);
    }

    public static AwarenessFence inWednesdayInterval(TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return weekday("wednesday", timeZone, startTimeOfDayMillis, stopTimeOfDayMillis);
    }

    public static AwarenessFence inThursdayInterval(TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return weekday("thursday", timeZone, startTimeOfDayMillis, stopTimeOfDayMillis);
    }

    public static AwarenessFence inFridayInterval(TimeZone timeZone, long startTimeOfDayMillis,
            long stopTimeOfDayMillis) {
        return weekday("friday", timeZone, startTimeOfDayMillis, stopTimeOfDayMillis);
    }
}
