/*
 * Creates a ContentEventStore from the given ContentResolver and keeps it in a final field.
 */
package com.velnenor.assist.realtime.context;

import android.content.ContentResolver;

import com.velnenor.assist.app.intelligence.evaluation.device.ContentEventStore;

public class EventStoreHolder
{
    private final ContentEventStore eventStore;

    public EventStoreHolder(ContentResolver contentResolver)
    {
        eventStore = new ContentEventStore(contentResolver);
    }
}
