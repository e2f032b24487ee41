/*
 * Builds a reminder about a rejected call from its parsed state, offering a call-back and a more
 * action. create parses the serialized state. createMessage titles the notification with the
 * caller's label and makes the main click open the dialer with the number. The more action looks
 * up a contact id through the string indexer: it shows the contact when one is found and otherwise
 * falls back to the dialer. Both actions launch their intents through the tip availability
 * service.
 */
package com.velnenor.assist.reminder;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;

import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

import java.util.EnumSet;

/**
 * Notifies the user about rejected incoming phone calls.
 */
public class RejectedIncomingCallReminder extends ReminderTip {

    /**
     * Parsed call state that gives the timestamp, the caller's label and number, and the raw data
     * used as the config name.
     */
    private final RejectedIncomingCallState callState;

    /** Creates a new RejectedIncomingCallReminder */
    public RejectedIncomingCallReminder(RejectedIncomingCallState callState_) {
        super(callState_.timestamp, ReminderPriority.IMPORTANT,
                "rejectedIncomingCall", 0.0);
        callState = callState_;
    }

    /** Parses the serialized form and creates a RejectedIncomingCallReminder instance */
    public static RejectedIncomingCallReminder create(long timestamp, String data) {
        // Null data or a failed parse returns null, which the evaluator skips.
        RejectedIncomingCallReminder reminder = null;
        if (data != null) {
            RejectedIncomingCallState callState = RejectedIncomingCallState.parse(timestamp, data);
            if (callState != null) {
                reminder = new RejectedIncomingCallReminder(callState);
            }
        }
        return reminder;
    }

    @Override
    public Message createMessage(Resources res) {
        // The call's label is substituted into the title format string.
        String title = res.getString(StringIds.reminder_notification_title_rejected_incoming_call,
                callState.call.label);
        String description =
                res.getString(StringIds.reminder_notification_description_rejected_incoming_call);
        ClickHandler clickHandler = new ClickHandler() {
            @Override
            public void onClick(ServiceLocator serviceLocator) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + callState.call.number));
                serviceLocator.getTipAvailability().launch(intent);
            }
        };
        ClickHandler moreClickHandler = new ClickHandler() {
            @Override
            public void onClick(ServiceLocator serviceLocator) {
                Intent intent;
                // The contact lookup runs on each click, so its result reflects the contacts at
                // that moment rather than when the reminder was created.
                int contactId =
                        serviceLocator.getStringIndexer().findContactId(callState.call.number);
                // Show the contact if known, otherwise open the dialer with the number
                if (contactId != -1) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The contact id is appended as a path segment to the contacts content URI;
                    // for example, id 42 gives that URI followed by /42.
                    intent.setData(Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
                } else {
                    intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + callState.call.number));
                }
                serviceLocator.getTipAvailability().launch(intent);

            }
        };
        // The positive label and the main click both dial back, while the common more label is
        // bound to the contact-or-dialer handler.
        return new Message.Builder(title, description)
                .setOnClick(clickHandler)
                .setPositiveLabel(StringIds.reminder_notification_positive_action_rejected_incoming_call)
                .setAction(StringIds.common_card_action_more, moreClickHandler)
                .setEntryPointIcon(DrawableIds.entry_point_icon_phone_missed)
                .setIcon(MessageIcon.PHONE_MISSED)
                .build();
    }

    @Override
    public String getConfigName() {
        // The serialized call data serves as the config name.
        return callState.data;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION,
                DisplaySurface.LOCKSCREEN);
    }
}
