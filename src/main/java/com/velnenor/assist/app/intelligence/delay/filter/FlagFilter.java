/*
 * Drops any tip that reports itself as not enabled.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.resources.Tip;

/**
 * Filter by flag
 */
public class FlagFilter implements NotificationFilter {

    @Override
    public boolean accept(Tip tip) {
        return !tip.isEnabled();
    }
}
