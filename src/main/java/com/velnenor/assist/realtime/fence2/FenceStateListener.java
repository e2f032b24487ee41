/*
 * Callback receiving events from fences, monitors and timeouts.
 */
package com.velnenor.assist.realtime.fence2;

import com.velnenor.assist.events.Event;

public interface FenceStateListener {
    void onEvent(Event event);
}
