package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.resources.Tip;

/**
 * Decides whether a tip is filtered out; true means the tip is dropped
 */
public interface NotificationFilter {
    /**
     * FilterChain drops a tip as soon as any filter returns true.
     */
    boolean accept(Tip tip);
}
