/*
 * Table of reminder switches, each tying a TipTrigger to a stored string key, a setting label
 * resource and a default on or off state. fromKey looks a setting up by its key, and ReminderTip
 * uses that lookup on its own name to decide whether it is enabled.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.R;

import com.velnenor.assist.core.probe.TipTrigger;

public enum ReminderSetting {
    REJECTED_INCOMING_CALL(TipTrigger.REJECTED_INCOMING_CALL,
            "rejectedIncomingCall", R.string.reminder_setting_rejected_incoming_call, true),
    MUTED_PHONE(TipTrigger.MUTED_PHONE,
            "mutedPhone", R.string.reminder_setting_muted_phone, true),
    FORGOT_TO_TURN_ON_ALARM(TipTrigger.FORGOT_TO_TURN_ON_ALARM,
            "forgotToTurnOnAlarm", R.string.reminder_setting_forgot_to_turn_on_alarm, true),
    EMAIL_DRAFT(TipTrigger.EMAIL_DRAFT,
            "emailDraftState", R.string.reminder_setting_email_draft, true),
    ROAMING_ON(TipTrigger.ROAMING_ON,
            "roaming", R.string.reminder_setting_roaming_on, true),
    CHARGE_BATTERY(TipTrigger.CHARGE_BATTERY,
            "chargeBattery", R.string.reminder_setting_charge_battery, false),
    LUNCH(TipTrigger.LUNCH,
            "lunch", R.string.reminder_setting_lunch, false);

    public final TipTrigger type;
    public final String key;
    public final int settingResId;
    /**
     * True for the first five constants; CHARGE_BATTERY and LUNCH start off.
     */
    public final boolean enabledByDefault;

    private ReminderSetting(TipTrigger type, String key, int settingResId, boolean enabledByDefault) {
        this.type = type;
        this.key = key;
        this.settingResId = settingResId;
        this.enabledByDefault = enabledByDefault;
    }

    /**
     * Linear scan over all constants that compares with equals, so an unknown key or a null key
     * yields null, because no constant's key is null.
     */
    public static ReminderSetting fromKey(String key) {
        for (ReminderSetting setting : values()) {
            if (setting.key.equals(key)) {
                return setting;
            }
        }
        return null;
    }
}
