/*
 * Gives GoodNightNotificationBase the good night strings and image and the same internal name
 * GoodNightTip uses, leaving the intent URI string as the only variable part.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.tips.R;

/**
 * Notification tip to suggest good night action.
 */
public class GoodNightNotificationTip extends GoodNightNotificationBase {
    GoodNightNotificationTip(String intentText) {
        super("xperiaActionsGoodNight", intentText,
                R.string.tip_notification_title_xperia_actions_good_night,
                R.string.tip_notification_description_xperia_actions_good_night,
                R.drawable.tips_xperia_actions_good_night_notification);
    }

    /**
     * Returns null for a null intent string instead of building a tip with no action.
     */
    public static GoodNightNotificationTip create(String intent) {
        return intent == null ? null : new GoodNightNotificationTip(intent);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
