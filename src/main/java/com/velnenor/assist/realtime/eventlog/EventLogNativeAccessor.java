/*
 * Reads Android event-log entries for the tags named by every LogEventType and turns them into
 * EventLogEntry objects with millisecond timestamps. fetchNewEvents runs three steps in order:
 * getTagCodes resolves tag names to numeric codes, readEvents pulls the raw events for those
 * codes, and parseEvents keeps only events newer than the caller's newest known timestamp.
 * parseEvents returns them in ascending timestamp order. No state is kept between calls.
 */
package com.velnenor.assist.realtime.eventlog;

import android.os.SystemClock;
import android.util.EventLog;
import android.util.EventLog.Event;

import com.velnenor.assist.eventlog.EventLogEntry;
import com.velnenor.assist.probe.rules.LogEventSource.LogEventType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Accessor class for the Android event log.
 */
class EventLogNativeAccessor {

    private static final String TAG = "EventLogNativeAccessor";

    private static final int UNKNOWN_TAG_CODE = -1;

    /**
     * Flattens an event payload recursively: null becomes an empty string, arrays become their
     * elements joined by commas, and anything else uses toString. For example, {1, "a", null}
     * builds "1,a,," and then drops the trailing comma to give "1,a,". An empty array gives "".
     */
    private static String toLogString(Object item) {
        String logString;
        if (item == null) {  //For messages without a payload
            logString = "";
        } else if ((item instanceof Object[])) {
            StringBuilder itemBuilder = new StringBuilder();
            for (Object nestedItem : (Object[]) item) {
                itemBuilder.append(toLogString(nestedItem)).append(",");
            }
            if (itemBuilder.length() > 0) {
                itemBuilder.deleteCharAt(itemBuilder.length() - 1);
            }
            logString = itemBuilder.toString();
        } else {
            logString = item.toString();
        }
        return logString;
    }

    public static List<EventLogEntry> fetchNewEvents(long newestKnownEvent) {
        Logger.debug(TAG, "Fetching new event log messages from system");
        int[] tagCodes = getTagCodes();
        List<Event> newEvents = readEvents(tagCodes);
        return parseEvents(newestKnownEvent, newEvents);
    }

    private static List<EventLogEntry> parseEvents(long newestKnownEvent, List<Event>
            newEvents) {
        List<EventLogEntry> newLogEntries = new ArrayList<EventLogEntry>(newEvents.size());
        int oldEvents = 0;
        // Tracks the newest timestamp appended so far, so in-order events are appended and older
        // ones are inserted into place, keeping the list ascending.
        long newestNewEvent = newestKnownEvent;

        for (Event newEvent : newEvents) {
            //Timestamps are in nanoseconds
            long timestamp = TimeUnit.NANOSECONDS.toMillis(newEvent.getTimeNanos());
            // An event whose timestamp equals newestKnownEvent also counts as old and is skipped.
            if (timestamp <= newestKnownEvent) {
                oldEvents++;
                continue;
            }
            String message = toLogString(newEvent.getData());
            String tag = EventLog.getTagName(newEvent.getTag());
            // Events with an unresolvable tag are dropped without being counted as old.
            if (tag != null) {  //Can be null if the tag is unknown
                if (timestamp >= newestNewEvent) {
                    newLogEntries.add(new EventLogEntry(timestamp, tag, message));
                    newestNewEvent = timestamp;
                } else {
                    //Out of order event: search backwards for the newest entry that is
                    //not newer than this event
                    for (int i = newLogEntries.size() - 1; i >= -1; i--) {
                        // i = -1 yields null, which inserts at the front. For example, with
                        // entries 10, 20, 30 and an event at 15, the scan stops at 10 (i = 0) and
                        // inserts at index 1.
                        EventLogEntry olderEvent = i >= 0 ? newLogEntries.get(i) : null;
                        if (olderEvent == null || olderEvent.timestamp <= timestamp) {
                            //insert the event after the first older event
                            newLogEntries
                                    .add(i + 1, new EventLogEntry(timestamp, tag, message));
                            break;
                        }
                    }
                }
            }
        }

        // The warning fires only when a previous timestamp exists, it is not older than boot time,
        // and no read event was at or before it.
        boolean rebooted = newestKnownEvent != 0
                && newestKnownEvent < TimeUtils.bootTimeMillis();

        if (oldEvents != 0 || newestKnownEvent <= 0 || rebooted) {
            Logger.debug(TAG,
                    "Number of old events in event log: " + oldEvents);
        } else {
            Logger.warn(TAG,
                    "No old events, this probably means we sync too seldom");
        }

        return newLogEntries;
    }

    private static List<Event> readEvents(int[] tagCodes) {
        List<Event> newEvents = new ArrayList<Event>();
        try {
            long readerStart = SystemClock.elapsedRealtime();
            EventLog.readEvents(tagCodes, newEvents);
            long readerDuration = SystemClock.elapsedRealtime() - readerStart;
            Logger.debug(TAG, "Read " + newEvents.size()
                    + " events from event log, took " + readerDuration + "ms");
        } catch (IOException e) {
            Logger.warn(TAG, "Something went wrong reading events: " + e.getMessage());
            // Any events partly read before the failure are discarded, so the caller gets an empty
            // list.
            newEvents = new ArrayList<Event>();
        }
        return newEvents;
    }

    private static int[] getTagCodes() {
        ArrayList<Integer> tags = new ArrayList<Integer>();
        tags.ensureCapacity(LogEventType.values().length);
        for (LogEventType eventType : LogEventType.values()) {
            String tagName = eventType.getEventName();
            int tagCode = EventLog.getTagCode(tagName);
            // Tags the event log does not recognise are left out. If none resolve, the returned
            // array is empty.
            if (tagCode == UNKNOWN_TAG_CODE) {  //In case the tag is not known by the native event log
                Logger.warn(TAG, "Tag code " + tagCode + " is not known by eventlog");
            } else {
                tags.add(tagCode);
            }
        }
        // EventLog.readEvents takes an int[], so the boxed list is copied into one.
        int[] primitiveTags = new int[tags.size()];

        for (int i = 0; i < primitiveTags.length; i++) {
            primitiveTags[i] = tags.get(i);
        }
        return primitiveTags;
    }

}
