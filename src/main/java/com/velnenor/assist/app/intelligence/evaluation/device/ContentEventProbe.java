/*
 * Reads logged events of one probe type through a content resolver and turns each row into a
 * ProbeEntry. queryEvents builds the time bound and opens the cursor via EventLogDao, readEvents
 * walks the cursor and builds entries by tag, and both TipEventSource methods call queryEvents
 * with no cap on the number of results.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.ContentResolver;
import android.database.Cursor;

import com.velnenor.assist.app.intelligence.evaluation.ItemTypeFactory;
import com.velnenor.assist.core.database.EventLogDao;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.TipEventSource;
import com.velnenor.assist.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentEventProbe implements TipEventSource {
    private final ContentResolver resolver;

    public ContentEventProbe(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns an empty list for a null cursor. Rows whose entry cannot be built are logged and
     * skipped, and they do not count against maxResults, so with maxResults 2 reading stops after
     * the second built entry. At least one built entry is kept even when maxResults starts at 0 or
     * below.
     */
    private List<ProbeEntry> readEvents(Cursor cursor, int maxResults) {
        List<ProbeEntry> items = new ArrayList<>();
        if (cursor == null) {
            return items;
        }

        // Each of these throws IllegalArgumentException if the cursor lacks the column.
        int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
        int dataIndex = cursor.getColumnIndexOrThrow("data");
        int tagIndex = cursor.getColumnIndexOrThrow("tag");

        while (cursor.moveToNext()) {
            int tag = cursor.getInt(tagIndex);
            long timestamp = cursor.getLong(timestampIndex);
            String data = cursor.getString(dataIndex);
            ProbeEntry item = ItemTypeFactory.createItemByType(tag, timestamp, data);
            if (item != null) {
                items.add(item);
                maxResults--;

                if (maxResults <= 0) {
                    break;
                }
            } else {
                Logger.warn("ProbeEventsImpl", "Could not create event from data "
                        + data + " with tag " + tag);
            }

        }

        return items;
    }


    @Override
    public List<ProbeEntry> getTips(ProbeType probeType) {
        return queryEvents(probeType, -1, Integer.MAX_VALUE);
    }

    @Override
    public List<ProbeEntry> getTipsSince(ProbeType probeType, long age) {
        return queryEvents(probeType, age, Integer.MAX_VALUE);
    }

    /**
     * Finds events with matching tag in the given time interval.
     * @param probeType Type of the events to find.
     * @param age Time interval in milliseconds, or 0 or less for no limit.
     * @param maxResults Maximum number of events to return.
     * @return List of events found.
     */
    public List<ProbeEntry> queryEvents(ProbeType probeType, long age, int maxResults) {
        // A positive age becomes an absolute cutoff, so age 3600000 gives the current time minus
        // one hour; otherwise -1 is passed on.
        long timestamp = -1;
        if (age > 0) {
            timestamp = System.currentTimeMillis() - age;
        }
        // try-with-resources closes the cursor once readEvents has copied the rows out.
        try (final Cursor cursor = new EventLogDao(resolver)
                .queryEntries(probeType.getValue(), timestamp)) {
            return readEvents(cursor, maxResults);
        }
    }
}
