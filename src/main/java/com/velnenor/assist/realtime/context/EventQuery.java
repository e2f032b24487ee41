/*
 * Reads events from the monitor event DAO by type and age and turns each row into an Event through
 * EventFactory. The overloads narrow down to the collection form, which builds a selection of the
 * form tag IN (codes) AND timestamp>=cutoff, where cutoff is now minus age. Rows that EventFactory
 * cannot turn into an event are logged and skipped.
 */
package com.velnenor.assist.realtime.context;

import android.database.Cursor;

import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventFactory;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Query interface to the internal event store.
 */
public class EventQuery
{
    private final MonitorEventDao eventStore;

    public EventQuery(MonitorEventDao eventStore)
    {
        this.eventStore = eventStore;
    }

    public List<Event> queryEvents(EventType eventType)
    {
        // Passing the current time as age puts the cutoff near zero, so effectively all events of
        // the type are returned, newest first.
        return queryEvents(eventType, TimeUtils.nowMillis(), SortOrder.TIMESTAMP_DESCENDING);
    }

    public List<Event> queryEvents(EventType eventType, long age, SortOrder sortOrder)
    {
        Set<EventType> eventTypes = EnumSet.of(eventType);
        return queryEvents(eventTypes, age, sortOrder);
    }

    /**
     * An empty collection returns an empty list without querying, which also keeps iter.next from
     * running on an empty iterator.
     */
    public List<Event> queryEvents(Collection<EventType> eventTypes, long age, SortOrder sortOrder)
    {
        ArrayList<Event> events = new ArrayList<>();

        if (!eventTypes.isEmpty())
        {
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append("tag").append(" IN (");
            Iterator<EventType> iter = eventTypes.iterator();
            while (true)
            {
                // Codes are joined with commas and the loop breaks after the last one; codes 3 and
                // 7 give tag IN (3,7).
                selectionBuilder.append(iter.next().getCode());
                if (iter.hasNext())
                {
                    selectionBuilder.append(",");
                }
                else
                {
                    break;
                }
            }

            // With age 3,600,000 and now 10,000,000 the clause becomes timestamp>=6400000.
            selectionBuilder.append(") AND ")
                .append("timestamp").append(">=")
                // Only return events newer than the given age
                .append(TimeUtils.nowMillis() - age);

            String selection = selectionBuilder.toString();

            try (Cursor cursor = eventStore.query(null, selection, null, sortOrder))
            {
                if (cursor != null)
                {
                    events.ensureCapacity(cursor.getCount());

                    final int tagIndex = cursor.getColumnIndexOrThrow("tag");
                    final int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
                    final int dataIndex = cursor.getColumnIndexOrThrow("data");

                    while (cursor.moveToNext())
                    {
                        int tag = cursor.getInt(tagIndex);
                        long timestamp = cursor.getLong(timestampIndex);
                        // A null data column is passed on as null rather than read as a string.
                        String data = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                        Event event = EventFactory.create(EventType.fromCode(tag), timestamp, data);
                        if (event != null)
                        {
                            events.add(event);
                        }
                        else
                        {
                            Logger.warn("MonitorEvents", "Unable to create event: " + tag + ", data=" + data);
                        }
                    }
                }
            }
        }

        return events;
    }
}
