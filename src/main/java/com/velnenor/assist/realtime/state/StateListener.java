package com.velnenor.assist.realtime.state;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;

import java.util.Set;

/**
 * Interface for state change listeners.
 */
public interface StateListener {

    /**
     * Called when the current events of a {@link StateEvaluator} change.
     *
     * @param subject type that changed
     * @param events  current events related to the type
     */
    void onStateChanged(StateType subject, Set<StateRecord> events);
}
