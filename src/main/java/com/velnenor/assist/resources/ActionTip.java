/*
 * Base for category-driven tips: the constructors take the priority from the TipCategory's weight
 * and stamp the expiry with the current time from TimeUtils.nowMillis(). The tip's type, shown
 * surfaces and empty detail are fixed here, while dismissal, enabling and building the message are
 * left to subclasses.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.util.TimeUtils;

import java.util.EnumSet;

/**
 * Action tips use the category weight as the priority and the creation time as the expiry.
 */
public abstract class ActionTip extends Tip
{
    private final TipCategory category;

    public ActionTip(TipCategory category, String name) {
        // Badness defaults to 0 and is passed to Tip as the relevance.
        this(category, name, 0);
    }

    public ActionTip(TipCategory category, String name, double badness) {
        super(name, category.weight, badness, TimeUtils.nowMillis());
        this.category = category;
    }

    @Override
    public TipType getType() {
        return TipType.TIP;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.NOTIFICATION, DisplaySurface.LOCKSCREEN);
    }

    public TipCategory getCategory() {
        return category;
    }

    public int getMaxShows() {
        return 0;
    }

    @Override
    public String getDetail() {
        return null;
    }
}
