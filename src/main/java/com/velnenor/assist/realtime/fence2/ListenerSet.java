/*
 * Fans one monitor's events out to any number of listeners, letting MonitorManager start each
 * monitor once and stop it when the set empties.
 */
package com.velnenor.assist.realtime.fence2;

import com.velnenor.assist.events.Event;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ListenerSet implements FenceStateListener {
    /**
     * A HashSet, so adding a listener twice keeps one entry and notification order is unspecified.
     */
    private final Set<FenceStateListener> listeners = new HashSet();

    @Override
    public void onEvent(Event event) {
        // Iterate over a copy so listeners may unregister while being notified
        Iterator iterator = (new HashSet(this.listeners)).iterator();

        while(iterator.hasNext()) {
            FenceStateListener stateListener = (FenceStateListener)iterator.next();
            stateListener.onEvent(event);
        }
    }

    public void addListener(FenceStateListener listener) {
        this.listeners.add(listener);
    }

    public boolean isEmpty() {
        return this.listeners.isEmpty();
    }

    public void removeListener(FenceStateListener listener) {
        this.listeners.remove(listener);
    }
}
