/*
 * Builds a reminder with fixed content telling the user the ringer is muted. Its message offers a
 * turn-on action whose click handler asks the quiet-hours service to restore the normal ringer
 * mode. MutedPhoneEvaluator creates one per record while silent mode is on.
 */
package com.velnenor.assist.reminder;

import android.content.res.Resources;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

public class MutedPhoneReminder extends ReminderTip {

    public MutedPhoneReminder(long timestamp) {
        // Only the timestamp varies between instances; the key "mutedPhone" matches the
        // evaluator's name.
        super(timestamp, ReminderPriority.IMPORTANT, "mutedPhone", 0.0);
    }

    /**
     * Reminds the user when phone has muted ringer volume.
     */
    @Override
    public Message createMessage(Resources res) {
        String title = res.getString(StringIds.reminder_notification_title_muted_phone);
        String description;
        description = res.getString(StringIds.reminder_notification_description_muted_phone);
        return new Message.Builder(title, description)
                .setEntryPointIcon(DrawableIds.entry_point_icon_phone_missed)
                .setIcon(MessageIcon.PHONE_MISSED)
                .setPositiveLabel(StringIds.common_notification_action_turn_on)
                .setOnClick(new ClickHandler() {
                    @Override
                    public void onClick(ServiceLocator serviceLocator) {
                        // Acts immediately through the service locator; no intent or screen is
                        // launched.
                        serviceLocator.getQuietHours().restoreNormalRingerMode();
                    }
                })
                .build();
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION,
                DisplaySurface.LOCKSCREEN);
    }
}
