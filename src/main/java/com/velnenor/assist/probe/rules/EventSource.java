/*
 * Supplies the Event objects of one EventType, or of a collection of types, that are no older than
 * maxAgeMillis.
 */
package com.velnenor.assist.probe.rules;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;

import java.util.Collection;
import java.util.List;

/**
 * An interface for objects which provide events.
 */
public interface EventSource {

    List<Event> getEventsFor(EventType type, long maxAgeMillis);

    List<Event> getEventsForAll(Collection<EventType> types, long maxAgeMillis);
}
