package com.velnenor.assist.realtime.eventlog;

import java.util.concurrent.TimeUnit;

/**
 * Holder of constants used when syncing events from the event-log.
 */
public class SyncTimes {

    /**
     * The standard duration of a day, expressed in milliseconds.
     */
    public static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * The standard duration of 10 minutes, expressed in milliseconds.
     */
    public static final long tenMinutesMillis = TimeUnit.MINUTES.toMillis(10);
}
