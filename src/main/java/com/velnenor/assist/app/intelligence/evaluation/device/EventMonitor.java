/*
 * Reads event tags from a content-provider table and turns each row into an Event through
 * EventFactory. Every public query funnels into queryEventsByTypes, which builds a selection of
 * the form tag IN (codes) AND timestamp>=bound. The single-type methods wrap the type in a set,
 * and the interface methods fix the order to newest first. Rows whose tag code has no EventType,
 * or that the factory cannot build, are logged and dropped, so the result can be shorter than the
 * row count.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventFactory;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Access event tags through a persistent store.
 */
public class EventMonitor implements EventSource {

    private final MonitorEventDao eventTagTable;

    public EventMonitor(Context context) {
        eventTagTable = new MonitorEventDao(context.getContentResolver());
    }

    @Override
    public List<Event> getEventsFor(EventType type, long maxAgeMillis) {
        return getEventsOrdered(type, maxAgeMillis, SortOrder.TIMESTAMP_DESCENDING);
    }

    public List<Event> getEventsOrdered(EventType type, long maxAgeMillis, SortOrder sortOrder) {
        return queryEventsByTypes(EnumSet.of(type), maxAgeMillis, sortOrder);
    }

    @Override
    public List<Event> getEventsForAll(Collection<EventType> types, long maxAgeMillis) {
        return queryEventsByTypes(types, maxAgeMillis, SortOrder.TIMESTAMP_DESCENDING);
    }

    public List<Event> queryEventsByTypes(Collection<EventType> types, long maxAgeMillis, SortOrder sortOrder) {
        final ArrayList<Event> allEvents = new ArrayList<>();

        // An empty type collection returns an empty list without querying, which also keeps the
        // loop below from calling next on an empty iterator.
        if (!types.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            sb.append("tag").append(" IN (");
            Iterator<EventType> itr = types.iterator();
            // Codes are written straight into the selection, comma separated, with no selection
            // arguments: types with codes 3 and 7 give tag IN (3,7).
            for (;;) {
                sb.append(itr.next().getCode());
                if (itr.hasNext()) {
                    sb.append(",");
                } else {
                    break;
                }
            }
            // The lower bound is inclusive: now 50000 with maxAgeMillis 20000 keeps timestamps of
            // 30000 or more. This differs from ContentEventStore, which uses a strict bound.
            sb.append(") AND ").append("timestamp")
                    .append(">=").append(TimeUtils.nowMillis() - maxAgeMillis);

            final String selection = sb.toString();

            // A null projection asks for all columns, and try-with-resources closes the cursor
            // even when a column lookup throws.
            try (Cursor cursor = eventTagTable.query(
                    null, selection, null, sortOrder)) {
                if (cursor != null) {
                    // Pre-sizes the list to the row count; dropped rows just leave spare capacity.
                    allEvents.ensureCapacity(cursor.getCount());
                    final int tagColumn = cursor.getColumnIndexOrThrow("tag");
                    final int timestampColumn = cursor.getColumnIndexOrThrow("timestamp");
                    final int dataColumn = cursor.getColumnIndexOrThrow("data");
                    while (cursor.moveToNext()) {
                        final int eventCode = cursor.getInt(tagColumn);
                        final long timestamp = cursor.getLong(timestampColumn);
                        final String data = cursor.isNull(dataColumn) ? null : cursor.getString(dataColumn);
                        // fromCode may yield null for an unknown code, which createEvent turns
                        // into a null event that the check below logs and skips.
                        final EventType type = EventType.fromCode(eventCode);
                        final Event event = createEvent(type, timestamp, data);
                        if (event != null) {
                            allEvents.add(event);
                        } else {
                            Logger.warn("MonitorEventsImpl", "Unable to create event: " + type + ", data=" + data);
                        }
                    }
                }
            }
        }

        return allEvents;
    }

    private Event createEvent(EventType type, long timestamp, String data) {
        if (type != null) {
            return EventFactory.create(type, timestamp, data);
        }
        return null;
    }
}
