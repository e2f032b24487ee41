/*
 * Shared base for cover accessory tips, placing them in the accessories category, allowing one
 * show each, and reporting the display name from key.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.resources.ActionTip;

/**
 * Tip generic for cover products.
 */
public abstract class CoverTip extends ActionTip {

    public String key = "cover";

    public CoverTip(String name) {
        super(TipCategory.ACCESSORIES, name);
    }

    @Override
    public String getDisplayName() {
        return key;
    }

    @Override
    public int getMaxShows() {
        return 1;
    }
}
