/*
 * Binds a fixed URI string to an event type: the URI is the single one registered, and each
 * reported change produces a bare event of that type.
 */
package com.velnenor.assist.realtime.observers;

import android.content.Context;
import android.net.Uri;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;

import java.util.Collection;
import java.util.Collections;

/**
 * Observes a single URI and pushes an event of the given type for each change
 */
public class ConstantUriObserver extends UriObserver {
    private final String uri;
    protected final EventType eventType;

    public ConstantUriObserver(String uri, EventType eventType) {
        this.uri = uri;
        this.eventType = eventType;
    }

    @Override
    protected Collection<Uri> getUris() {
        // The URI is parsed again on each call rather than stored parsed.
        return Collections.singleton(Uri.parse(uri));
    }

    @Override
    protected Event createEvent(Context context, boolean selfChange, Uri uri) {
        // selfChange and the changed URI are ignored, so every notification yields the same kind
        // of event.
        return new Event(eventType);
    }
}
