/*
 * Drops an ActionTip when its getMaxShows value exceeds the cutoff given to the constructor; every
 * other kind of tip is kept.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Tip;

/**
 * Filter by age
 */
public class AgeFilter implements NotificationFilter {

    private final long cutoff;

    public AgeFilter(long cutoff){
        this.cutoff = cutoff;
    }

    @Override
    public boolean accept(Tip tip) {
        return tip instanceof ActionTip &&
                ((ActionTip) tip).getMaxShows() > cutoff;
    }
}
