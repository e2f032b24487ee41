/*
 * Links each TipCategory listed in settings to the string resource for its title, and fromCategory
 * finds the entry for a given category.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.R;

public enum TipCategorySetting {
    EDUCATIONAL(com.velnenor.assist.core.probe.TipCategory.EDUCATIONAL, R.string.settings_tips_educational),
    APP_OPTIMIZATION(com.velnenor.assist.core.probe.TipCategory.APP_OPTIMIZATION, R.string.settings_tips_app_optimization),
    FUNCTIONAL(com.velnenor.assist.core.probe.TipCategory.FUNCTIONAL, R.string.settings_tips_functional),
    PICTURE_VIDEO(com.velnenor.assist.core.probe.TipCategory.PICTURE_VIDEO, R.string.settings_tips_picture_video),
    SOUND(com.velnenor.assist.core.probe.TipCategory.SOUND, R.string.settings_tips_sound),
    ACCESSORIES(com.velnenor.assist.core.probe.TipCategory.ACCESSORIES, R.string.settings_tips_accessories);

    public final com.velnenor.assist.core.probe.TipCategory category;
    public final int titleResId;

    private TipCategorySetting(com.velnenor.assist.core.probe.TipCategory category, int titleResId) {
        this.category = category;
        this.titleResId = titleResId;
    }

    /**
     * Compares by reference with ==, so a category that isn't listed here, or null, yields null.
     */
    public static TipCategorySetting fromCategory(com.velnenor.assist.core.probe.TipCategory category) {
        for (TipCategorySetting action : values()) {
            if (action.category == category) {
                return action;
            }
        }
        return null;
    }
}
