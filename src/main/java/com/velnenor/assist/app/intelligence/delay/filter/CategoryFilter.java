/*
 * Drops an ActionTip whose category is in the configured set, since true from accept removes the
 * tip in a FilterChain. Tips of any other type are never dropped by this filter.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Tip;

import java.util.Set;

/**
 * Filter notifications by category
 */
public class CategoryFilter implements NotificationFilter {

    private final Set<TipCategory> categoryTypes;

    public CategoryFilter(Set<TipCategory> categoryTypes){
        this.categoryTypes = categoryTypes;
    }

    @Override
    public boolean accept(Tip tip) {
        return tip instanceof ActionTip &&
                categoryTypes.contains(((ActionTip) tip).getCategory());
    }
}
