/*
 * Declares the lookups on stored contributions, each keyed by a package name and an event name: a
 * count of events, the data stored for that pair, and a list of event records.
 */
package com.velnenor.assist.probe.rules;

import java.util.List;

/**
 * Interface for the events and per-event data that other apps contribute.
 */
public interface EventStore {

    long countEvents(String packageName, String eventName, long watchIntervalMs);

    String getData(String packageName, String eventName);

    List<EventRecord> getEvents(String packageName, String eventName, long timeWindow);

    /**
     * An event as returned by getEvents; its time, name and value are fixed by the constructor and
     * never change.
     */
    class EventRecord {

        public final long time;
        public final String name;
        public final String value;

        public EventRecord(long time, String name, String value) {
            this.time = time;
            this.name = name;
            this.value = value;
        }
    }
}
