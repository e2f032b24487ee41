/*
 * Email event that carries only a timestamp; its data is always null.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;

public class EmailEvent extends Event {

    public EmailEvent(long timestamp) {
        super(EventType.EMAIL, timestamp, null);
    }
}
