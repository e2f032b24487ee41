package com.velnenor.assist.tips;

import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Notification tip that carries the intent text, built from its key and resource IDs through
 * GoodNightNotificationBase.
 */
public class XperiaActionsAbroadTip extends GoodNightNotificationBase {

    /**
     * Package-private; the rule calls it directly, while create() is the public path that turns a
     * null intent text into a null tip.
     */
    XperiaActionsAbroadTip(String intentText) {
        super(
                "xperiaActionsAbroad",
                intentText,
                StringIds.tip_notification_title_xperia_actions_abroad,
                StringIds.tip_notification_description_xperia_actions_abroad,
                DrawableIds.tips_xperia_actions_abroad_notification);
    }

    /**
     * Returns null when no intent text is given.
     */
    public static XperiaActionsAbroadTip create(String intentText) {
        if (intentText == null) {
            return null;
        } else {
            return new XperiaActionsAbroadTip(intentText);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
