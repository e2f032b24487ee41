/*
 * Timer event stamped with the current time that keeps the caller's data string as given,
 * unparsed.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.TimeUtils;

public class TimerEvent extends Event {
    public TimerEvent(String data) {
        super(EventType.TIMER, TimeUtils.nowMillis(), data);
    }
}
