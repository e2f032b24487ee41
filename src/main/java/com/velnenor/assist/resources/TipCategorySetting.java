package com.velnenor.assist.resources;

/**
 * Pairs each TipCategory with the string resource used as its settings title.
 */
public enum TipCategorySetting {
    EDUCATIONAL(com.velnenor.assist.probe.TipCategory.EDUCATIONAL, R.string.settings_tips_educational),
    APP_OPTIMIZATION(com.velnenor.assist.probe.TipCategory.APP_OPTIMIZATION, R.string.settings_tips_app_optimization),
    FUNCTIONAL(com.velnenor.assist.probe.TipCategory.FUNCTIONAL, R.string.settings_tips_functional),
    PICTURE_VIDEO(com.velnenor.assist.probe.TipCategory.PICTURE_VIDEO, R.string.settings_tips_picture_video),
    SOUND(com.velnenor.assist.probe.TipCategory.SOUND, R.string.settings_tips_sound),
    ACCESSORIES(com.velnenor.assist.probe.TipCategory.ACCESSORIES, R.string.settings_tips_accessories);

    public final com.velnenor.assist.probe.TipCategory category;
    public final int titleResId;

    private TipCategorySetting(com.velnenor.assist.probe.TipCategory category, int titleResId) {
        this.category = category;
        this.titleResId = titleResId;
    }

    /**
     * Compares by reference with ==. An unmapped category, or null, returns null.
     */
    public static TipCategorySetting fromCategory(com.velnenor.assist.probe.TipCategory category) {
        for (TipCategorySetting action : values()) {
            if (action.category == category) {
                return action;
            }
        }
        return null;
    }
}
