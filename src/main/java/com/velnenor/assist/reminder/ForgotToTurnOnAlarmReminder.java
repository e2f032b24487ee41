/*
 * Wraps a parsed forgot-to-turn-on-alarm state as a notification tip. create parses serialized
 * state data. createMessage chooses between generic text with an open action and alarm-specific
 * text with a turn-on action, depending on whether the state's alarm code is -1. The same test
 * runs again on click: the generic case launches the alarm source's show intent, and the specific
 * case asks the alarm source to set the stored alarm.
 */
package com.velnenor.assist.reminder;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

public class ForgotToTurnOnAlarmReminder extends ReminderTip {

    private final ForgotToTurnOnAlarmState alarmState;

    public ForgotToTurnOnAlarmReminder(ForgotToTurnOnAlarmState alarmState) {
        super(alarmState.timestamp, ReminderPriority.IMPORTANT,
                "forgotToTurnOnAlarm", 0.0);
        this.alarmState = alarmState;
    }

    /**
     * Reminds the user to turn on their alarm.
     */
    public static ForgotToTurnOnAlarmReminder create(long timestamp,
            String data) {
        // Returns null for null data or data that fails to parse; the evaluator checks for null
        // before adding the reminder.
        ForgotToTurnOnAlarmReminder reminder = null;
        if (data != null) {
            ForgotToTurnOnAlarmState state = ForgotToTurnOnAlarmState.parse(timestamp, data);
            if (state != null) {
                reminder = new ForgotToTurnOnAlarmReminder(state);
            }
        }
        return reminder;
    }

    @Override
    public Message createMessage(Resources res) {
        String title;
        String description;
        int positiveLabelResId;
        // An alarm code of -1 stands for the generic reminder covering several alarms
        if (alarmState.getAlarmCode() == -1) {
            title = res.getString(StringIds.reminder_notification_multi_title_forgot_to_turn_on_alarm);
            description = res.getString(StringIds.reminder_notification_multi_description_forgot_to_turn_on_alarm);
            positiveLabelResId = StringIds.common_notification_action_open;
        } else {
            String alarmName = alarmState.alarm.getMessage();
            // The alarm's message text is wrapped in square brackets and passed as the format
            // argument of the title string.
            title = res.getString(StringIds.reminder_notification_title_forgot_to_turn_on_alarm,
                    "[ " + alarmName + " ]");
            description = res.getString(StringIds.reminder_notification_description_forgot_to_turn_on_alarm);
            positiveLabelResId = StringIds.common_notification_action_turn_on;
        }
        ClickHandler clickHandler = new ClickHandler() {
            @Override
            public void onClick(ServiceLocator serviceLocator) {
                // The code is checked again at click time rather than capturing the branch taken
                // above; both checks read the same final state, so they agree.
                if (alarmState.getAlarmCode() == -1) {
                    Intent intent = serviceLocator.getAlarmSource().buildShowIntent();
                    serviceLocator.getTipAvailability().launch(intent);
                } else {
                    // Sets the stored alarm directly through the alarm source instead of launching
                    // any screen.
                    serviceLocator.getAlarmSource().setAlarm(alarmState.alarm);
                }
            }
        };
        return new Message.Builder(title, description)
                .setOnClick(clickHandler)
                .setPositiveLabel(positiveLabelResId)
                .setEntryPointIcon(ResourceIds.DrawableIds.entry_point_icon_alarm)
                .setIcon(MessageIcon.ALARM)
                .build();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public String getConfigName() {
        // The serialized state data doubles as the config name.
        return alarmState.data;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        // Unlike the other reminders in this package, this one is not offered on the lockscreen.
        return EnumSet.of(DisplaySurface.GROUP_NOTIFICATION,DisplaySurface.ENTRY_POINT);
    }
}
