/*
 * Reads timestamped entries for system event-log tags, for one LogEventType or a collection of
 * them, limited by age. LogEventType maps each type to its tag name, and EntryTimeComparator sorts
 * entries oldest first.
 */
package com.velnenor.assist.probe.rules;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public interface LogEventSource {

    List<LogEntry> getEntries(LogEventType eventType, long maxAgeMillis);

    List<LogEntry> getEntriesFor(Collection<LogEventType> eventTypes, long maxAgeMillis);

    class LogEntry {

        public final long timestamp;

        public final String tag;

        public final String data;

        public LogEntry(long timestamp, String tag, String data) {
            this.timestamp = timestamp;
            this.tag = tag;
            this.data = data;
        }
    }

    enum LogEventType {

        /**
         * The string is the event-log tag name returned by getEventName, not the constant's own
         * name.
         */
        PERMISSION("snet_event_log"),
        ACTIVITY_RESUME("am_on_resume_called"),
        SYSTEM_UI_VISIBILITY("sysui_view_visibility"),
        SYSTEM_UI_ACTION("sysui_action");

        private String eventName;

        LogEventType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }

    }

    /**
     * A raw Comparator: compare casts both arguments, so passing anything other than a LogEntry
     * throws ClassCastException.
     */
    class EntryTimeComparator implements Serializable, Comparator {

        public int compareTimestamps(LogEntry entry1, LogEntry entry2) {
            // Uses explicit comparisons instead of subtracting the timestamps, which could
            // overflow for long values far apart.
            return entry1.timestamp < entry2.timestamp ? -1 : entry1.timestamp == entry2.timestamp ? 0 : 1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTimestamps((LogEntry) o1, (LogEntry) o2);
        }
    }
}
