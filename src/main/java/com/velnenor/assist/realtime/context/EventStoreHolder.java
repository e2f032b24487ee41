package com.velnenor.assist.realtime.context;

import android.content.ContentResolver;

import com.velnenor.assist.core.data.dao.EventStore;

public class EventStoreHolder
{
    /**
     * The store is created once per holder, when the holder is constructed.
     */
    private final EventStore eventStore;

    public EventStoreHolder(ContentResolver contentResolver)
    {
        eventStore = new EventStore(contentResolver);
    }
}
