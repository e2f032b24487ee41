/*
 * Turns a serialized email-draft state into a reminder that opens the draft for editing. create
 * parses the record's data string into an EmailDraftState and wraps it. createMessage later builds
 * the notification, whose click handler launches an edit intent carrying the draft id through the
 * tip availability service. The parsed state is kept for the reminder's lifetime and also supplies
 * its config name.
 */
package com.velnenor.assist.reminder;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

/**
 * The EmailDraftReminder should remind the user about an email unfinished draft.
 */
public class EmailDraftReminder extends ReminderTip {

    /**
     * Parsed draft state; it supplies the timestamp, the draft id for the edit intent and the raw
     * data returned as the config name.
     */
    private final EmailDraftState draftState;

    public EmailDraftReminder(EmailDraftState draftState_) {
        super(draftState_.timestamp, ReminderPriority.IMPORTANT,
                "emailDraftState", 0.0);
        draftState = draftState_;
    }

    /**
     * Remind the user about an email unfinished draft.
     */
    public static EmailDraftReminder create(long timestamp, String data) {
        // Returns null when data is null or cannot be parsed, so callers such as
        // EmailDraftStateEvaluator must skip null results rather than add them.
        EmailDraftReminder reminder = null;
        if (data != null) {
            EmailDraftState emailDraftState = EmailDraftState.parse(timestamp, data);
            if (emailDraftState != null) {
                reminder = new EmailDraftReminder(emailDraftState);
            }
        }
        return reminder;
    }

    private Intent createEditDraftIntent() {
        // Targets the compose activity explicitly by package and class name, with the draft id
        // under the "message_id" extra so the editor opens that particular draft.
        Intent intent = new Intent("com.velnenor.email.intent.action.EDIT_DRAFT");
        intent.setClassName("com.velnenor.email", "com.velnenor.email.activity.MessageCompose");
        intent.putExtra("message_id", draftState.draftId);
        return intent;
    }

    @Override
    public Message createMessage(Resources res) {
        String title = res.getString(StringIds.reminder_notification_title_email_draft);
        String description =
                res.getString(StringIds.reminder_notification_description_email_draft);
        ClickHandler clickHandler = new ClickHandler() {
            @Override
            public void onClick(ServiceLocator serviceLocator) {
                // The intent is built at click time from the stored state, not when the message is
                // created.
                Intent intent = createEditDraftIntent();
                serviceLocator.getTipAvailability().launch(intent);
            }
        };
        return new Message.Builder(title, description)
                .setOnClick(clickHandler)
                .setEntryPointIcon(ResourceIds.DrawableIds.entry_point_icon_unfinished_draft)
                .setIcon(MessageIcon.DRAFT)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .build();
    }

    @Override
    public String getConfigName() {
        // The raw serialized draft data names this reminder's config, so each distinct data string
        // yields its own config name.
        return draftState.data;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION,
                DisplaySurface.LOCKSCREEN);
    }
}
