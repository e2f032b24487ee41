package com.velnenor.assist.tips;

import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Notification tip that carries the app name, built from its key and resource IDs through
 * GoodNightNotificationBase.
 */
public class XperiaActionsAbroadTip extends GoodNightNotificationBase {

    /**
     * Package-private; the rule calls it directly, while create() is the public path that turns a
     * null name into a null tip.
     */
    XperiaActionsAbroadTip(String appName) {
        super(
                "xperiaActionsAbroad",
                appName,
                StringIds.tip_notification_title_xperia_actions_abroad,
                StringIds.tip_notification_description_xperia_actions_abroad,
                DrawableIds.tips_xperia_actions_abroad_notification);
    }

    /**
     * Returns null when no app name is given.
     */
    public static XperiaActionsAbroadTip create(String appName) {
        if (appName == null) {
            return null;
        } else {
            return new XperiaActionsAbroadTip(appName);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
