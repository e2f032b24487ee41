package com.velnenor.assist.app.provider.probe;

import android.content.Intent;

/**
 * User actions on a notification.
 */
public enum NotificationAction {

    /**
     * No action from user.
     */
    NO_ACTION(0),

    /**
     * The user tapped the notification.
     */
    ACCEPT(1),

    /**
     * The user tapped on the positive button in the notification.
     */
    ACCEPT_POSITIVE(2),

    /**
     * The user tapped on the negative button in the notification.
     */
    REJECT(3),

    /**
     * The user swiped or dismissed the notification.
     */
    DISMISS(4),

    /**
     * The user tapped on the positive more button in the notification.
     */
    ACCEPT_POSITIVE_MORE(5);

    /**
     * These codes are stored in the history "notification_action" column, so changing one would
     * remap rows already written.
     */
    public final int actionCode;

    NotificationAction(int actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Returns null for a code no constant has.
     */
    public static NotificationAction fromCode(int actionCode) {
        for (NotificationAction value : values()) {
            if (value.actionCode == actionCode) {
                return value;
            }
        }
        return null;
    }

    /**
     * Message and reminder actions map onto the same constants, and only reminders yield
     * ACCEPT_POSITIVE_MORE. NO_ACTION is never returned, and an unknown action gives null.
     */
    public static NotificationAction fromIntent(Intent action) {
        switch (action.getAction()) {
            case "messageNotificationContent":
                return ACCEPT;
            case "messageNotificationPos":
                return ACCEPT_POSITIVE;
            case "messageNotificationReject":
                return REJECT;
            case "messageNotificationDismiss":
                return DISMISS;
            case "reminderNotificationContent":
                return ACCEPT;
            case "reminderNotificationPos":
                return ACCEPT_POSITIVE;
            case "reminderNotificationPosMore":
                return ACCEPT_POSITIVE_MORE;
            case "reminderNotificationReject":
                return REJECT;
            case "reminderNotificationDismiss":
                return DISMISS;
            default:
                return null;
        }
    }

}
