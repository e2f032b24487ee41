/*
 * Base event value holding a type, a millisecond timestamp and an optional data string, in which
 * typed subclasses keep their fields encoded. Constructors without a timestamp use the current
 * wall-clock time. TimestampComparator orders events oldest first.
 */
package com.velnenor.assist.events;

import java.io.Serializable;
import java.util.Comparator;

public class Event {
    public final EventType type;
    public final long timestamp;
    public final String data;

    public Event(EventType type, String data) {
        this(type, System.currentTimeMillis(), data);
    }

    public Event(EventType type) {
        this(type, System.currentTimeMillis(), null);
    }

    public Event(EventType type, long timestamp, String data) {
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public String toString() {
        // Produces type,timestamp and then ,data only when data is non-null, e.g. SCREEN_ON,1000
        // for an event without data.
        StringBuilder builder = new StringBuilder();
        builder.append(type);
        builder.append(',').append(timestamp);
        if (data != null) {
            builder.append(',').append(data);
        }
        return builder.toString();
    }

    public static class TimestampComparator implements Serializable, Comparator<Event> {
        public int compareTimestamps(Event lhs, Event rhs) {
            // Compares with < and == instead of subtracting, so a large gap between two long
            // timestamps cannot overflow into a wrong sign.
            return lhs.timestamp < rhs.timestamp ? -1 : (lhs.timestamp == rhs.timestamp ? 0 : 1);
        }

        @Override
        public int compare(Event lhs, Event rhs) {
            return compareTimestamps(lhs, rhs);
        }
    }
}
