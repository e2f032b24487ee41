/*
 * Extends the fixed-URI observer so that each change reads the changed URI's row and attaches its
 * "value" column to the event, dropping the event when there is nothing to read.
 */
package com.velnenor.assist.realtime.observers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;

/**
 * Observes a URI and creates an event carrying the "value" column read from the changed URI
 */
public class CursorObserver extends ConstantUriObserver {

    public CursorObserver(String uri, EventType eventType) {
        super(uri, eventType);
    }

    @Override
    protected Event createEvent(Context context, boolean selfChange, Uri uri) {
        // Queries the URI passed in with the change, which can differ from the registered one
        // because registration also covers descendant URIs.
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    final String value = c.getString(c.getColumnIndexOrThrow("value"));
                    return new Event(eventType, value);
                }
            } finally {
                c.close();
            }
        }
        // Null means no row was readable, and UriObserver then delivers nothing.
        return null;
    }
}
