package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Listens for a caller-specified action and propagates it as a domain
 * event with a caller-provided type
 */
public class SingleActionReceiver extends ContextReceiver {
    private final String action;
    private final EventType type;

    /**
     * The intent's contents are ignored, so every matching broadcast yields an event of this type.
     */
    public SingleActionReceiver(String action, EventType type) {
        this.action = action;
        this.type = type;
    }

    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        return new Event(this.type);
    }

    @Override
    public Collection getActions() {
        return getActionSet();
    }

    /**
     * Get the action as a set
     *
     * @return A set with this action
     */
    public Set<String> getActionSet() {
        // Immutable one-element set; callers cannot add actions through it.
        return Collections.singleton(this.action);
    }
}
