/*
 * Queries a remote event-log service for recent events of the given types. Each returned
 * EventLogEntry becomes a LogEntry with the same timestamp, tag and payload. getEntries is the
 * single-type form of getEntriesFor.
 */
package com.velnenor.assist.probe.rules.impl;

import android.content.Context;
import android.os.RemoteException;

import com.velnenor.assist.probe.rules.LogEventSource;
import com.velnenor.assist.realtime.RealtimeServiceClient;
import com.velnenor.assist.eventlog.EventLogEntry;
import com.velnenor.assist.eventlog.IEventLogController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for asking the realtime service about logged events.
 */
public class ScheduleQueryImpl implements LogEventSource {

    private final RealtimeServiceClient helper;

    public ScheduleQueryImpl(Context context) {
        helper = new RealtimeServiceClient(context);
    }

    @Override
    public List<LogEntry> getEntries(LogEventType eventType, long maxAgeMillis) {
        return getEntriesFor(Collections.singletonList(eventType), maxAgeMillis);
    }

    @Override
    public List<LogEntry> getEntriesFor(Collection<LogEventType> eventTypes, long maxAgeMillis) {
        // The service is queried by event name, so each type is reduced to its name first, in the
        // collection's iteration order.
        List<String> eventNames = new ArrayList<>();
        for (LogEventType eventType : eventTypes) {
            eventNames.add(eventType.getEventName());
        }

        List<LogEntry> result = new ArrayList<>();
        try {
            IEventLogController controller = helper.getService().getService();
            try {
                for (EventLogEntry entry : controller.queryEvents(eventNames, maxAgeMillis)) {
                    result.add(new LogEntry(entry.timestamp, entry.tag, entry.payload));
                }
            } finally {
                // This runs whether queryEvents returns or throws, so the service binding is
                // released once a query has started.
                helper.unbind();
            }
        } catch (RemoteException e) {
            // A RemoteException reaches callers wrapped in an unchecked RuntimeException, not as
            // an empty list.
            throw new RuntimeException(e);
        }
        return result;
    }
}
