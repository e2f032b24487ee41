/*
 * Drops a tip when its lifetime in milliseconds times the factor exceeds the threshold. For
 * example, threshold 1000, factor 0.5 and lifetime 3000 give 1500, so the tip is dropped.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.resources.Tip;

/**
 * Filter threshold
 */
public class ThresholdFilter implements NotificationFilter{

    private final long threshold;

    private final double factor;

    public ThresholdFilter(long threshold, double factor) {
        this.threshold = threshold;
        this.factor = factor;
    }

    @Override
    public boolean accept(Tip tip) {
        return threshold < tip.getLifetimeMillis() * factor;
    }
}
