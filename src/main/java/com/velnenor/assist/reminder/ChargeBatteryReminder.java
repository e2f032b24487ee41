/*
 * Builds the charge-battery reminder tip, a notification whose content is always the same and
 * which carries only its creation timestamp. The evaluator calls create with the state's
 * timestamp. The display layer later asks createMessage for text resolved from Android resources
 * and asks getSurfaces where to show it.
 */
package com.velnenor.assist.reminder;

import android.content.res.Resources;

import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

/**
 * The ChargeBatteryReminder should suggest to charge your battery.
 */
public class ChargeBatteryReminder extends ReminderTip {

    public ChargeBatteryReminder(long timestamp) {
        // Passes the fixed key "chargeBattery" and IMPORTANT priority to the base tip; no other
        // state is kept, so every instance renders the same text and icons.
        super(timestamp, ReminderPriority.IMPORTANT, "chargeBattery", 0.0);
    }

    /**
     * Suggest to charge your battery.
     */
    public static ChargeBatteryReminder create(long timestamp) {
        return new ChargeBatteryReminder(timestamp);
    }


    @Override
    public Message createMessage(Resources res) {
        String title = res.getString(StringIds.reminder_notification_title_charge_battery);
        String description = res.getString(
                StringIds.reminder_notification_description_charge_battery);
        return new Message.Builder(title, description)
                .setIcon(MessageIcon.CHARGE)
                .setEntryPointIcon(DrawableIds.entry_point_icon_charge)
                .build();
    }

    @Override
    public boolean isEnabled() {
        // Delegates unchanged to ReminderTip, so whether this reminder is enabled follows the base
        // class rule.
        return super.isEnabled();
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION,
                DisplaySurface.LOCKSCREEN);
    }

}
