/*
 * Turns an EvaluationRecord into an Android Notification, choosing a reminder or tip layout from
 * the record type. Each builder takes title, text, label ids and handlers from the message that
 * the tip creates from resources. It wires content, dismiss and button PendingIntents through
 * IntentFactory, each carrying its own action string and the surface from record.toIntent.
 * NotificationPoster calls build and buildGroupSummary and passes a channel id as the group
 * argument. Reminders and their summary share the fixed "reminders" group key so the system can
 * bundle them.
 */
package com.velnenor.assist.app.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.velnenor.assist.R;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.util.TimeUtils;

public class NotificationBuilder {

    /**
     * The message is cast to the class that matches record.type. A record whose type and message
     * class disagree fails with ClassCastException, and any unmapped type fails with
     * IllegalArgumentException.
     */
    public static Notification build(Context context, EvaluationRecord record,
                                     DisplaySurface surface, String group) {
        Notification notification;
        switch (record.type) {
            case TIP:
                ActionTip actionTip = (ActionTip) record.message;
                notification = buildTip(context, record, actionTip, surface, group);
                break;
            case REMINDER:
                ReminderTip reminderTip = (ReminderTip) record.message;
                notification = buildReminder(context, record, reminderTip, surface, group);
                break;
            default:
                throw new IllegalArgumentException("Unmapped HistoryMessage type: " + record.type.name());
        }

        return notification;
    }

    /**
     * Reminders share the "reminders" notification group and subtext with buildGroupSummary so
     * they stack under one summary. The shown time is the reminder's expiry, not the posting time.
     */
    private static Notification buildReminder(Context context, EvaluationRecord record,
                                              ReminderTip reminderTip, DisplaySurface surface, String group) {
        Resources res = context.getResources();
        final Message message = reminderTip.createMessage(res);
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setPriority(Notification.PRIORITY_HIGH)
                .setGroup("reminders")
                .setSubText(context.getString(R.string.notification_group_header_reminders))
                .setWhen(reminderTip.getExpiry())
                .setShowWhen(true)
                .setDefaults(-1)
                .setColor(res.getColor(R.color.color_notification_icon, context.getTheme()))
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setStyle(new Notification.BigTextStyle().bigText(message.text))
                .setOnlyAlertOnce(true);
        // Channels exist only from API 26 (O). The group argument is applied as the channel id,
        // and NotificationPoster passes the reminder key, so each reminder kind gets its own
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(group);
        }
        // The record id is narrowed to int and reused as the request code for every PendingIntent
        // of this notification. An id above Integer.MAX_VALUE wraps, e.g. 4294967297 becomes 1.
        int requestCode = (int) record.id;
        final PendingIntent contentIntent = IntentFactory.createCallbackServicePendingIntent(context,
                record.toIntent("reminderNotificationContent", surface), requestCode);
        builder.setContentIntent(contentIntent);

        final PendingIntent dismissIntent = IntentFactory.createCallbackServicePendingIntent(context,
                record.toIntent("reminderNotificationDismiss", surface), requestCode);
        builder.setDeleteIntent(dismissIntent);

        // The positiveLabelResId field is used as a string resource id for the button label. The
        // button is added only when that id is non-zero and onClick is set.
        if (message.positiveLabelResId != 0 && message.onClick != null) {
            final PendingIntent positiveIntent = IntentFactory.createCallbackServicePendingIntent(context,
                    record.toIntent("reminderNotificationPos", surface), requestCode);

            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, R.drawable.notification_positive),
                    context.getString(message.positiveLabelResId), positiveIntent).build());
        }

        // The second button needs both a label resource id and a non-null onMoreClick.
        if (message.actionLabelResId != 0 && message.onMoreClick != null) {
            // Both buttons use the same positive icon; only the label and the action string passed
            // to record.toIntent differ.
            final PendingIntent positiveIntent = IntentFactory.createCallbackServicePendingIntent(context,
                    record.toIntent("reminderNotificationPosMore", surface),
                    requestCode);

            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, R.drawable.notification_positive),
                    context.getString(message.actionLabelResId), positiveIntent).build());
        }

        return builder.build();
    }

    /**
     * Tips get no notification group, and the shown time is when the notification is built. Their
     * intents come from createCallbackPendingIntent, which takes no request code, unlike the
     * reminder intents.
     */
    private static Notification buildTip(Context context, EvaluationRecord record,
                                         ActionTip actionTip, DisplaySurface surface, String group) {
        Resources res = context.getResources();
        final Message message = actionTip.createMessage(res);
        long now = TimeUtils.nowMillis();
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setPriority(Notification.PRIORITY_HIGH)
                .setWhen(now)
                .setShowWhen(true)
                .setDefaults(-1)
                .setColor(res.getColor(R.color.color_notification_icon, context.getTheme()))
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setStyle(new Notification.BigTextStyle().bigText(message.text))
                .setOnlyAlertOnce(true);
        // Here the channel id is the tip's category name, as supplied by NotificationPoster.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(group);
        }
        final PendingIntent contentIntent = IntentFactory.createCallbackPendingIntent(context,
                record.toIntent("messageNotificationContent", surface));
        builder.setContentIntent(contentIntent);

        // The largeIconResId field is used as a drawable resource id; 0 means no large icon.
        if (message.largeIconResId != 0) {
            final Icon icon = Icon.createWithResource(context, message.largeIconResId);
            builder.setLargeIcon(icon);
        }

        // Every tip notification carries the no-thanks action. It is added before the optional
        // positive button, so it comes first in the action row.
        final PendingIntent rejectIntent = IntentFactory.createCallbackPendingIntent(context,
                record.toIntent("messageNotificationReject", surface));

        builder.addAction(new Notification.Action.Builder(
                Icon.createWithResource(context, R.drawable.ic_clear_black_24dp),
                context.getString(R.string.common_notification_action_no_thanks), rejectIntent)
                .build());

        final PendingIntent dismissIntent = IntentFactory.createCallbackPendingIntent(context,
                record.toIntent("messageNotificationDismiss", surface));
        builder.setDeleteIntent(dismissIntent);

        // As with reminders, the positive button needs both a non-zero label resource id and an
        // onClick handler.
        if (message.positiveLabelResId != 0 && message.onClick != null) {
            final PendingIntent positiveIntent = IntentFactory.createCallbackPendingIntent(context,
                    record.toIntent("messageNotificationPos", surface));

            builder.addAction(new Notification.Action.Builder(
                            Icon.createWithResource(context, R.drawable.notification_positive),
                            context.getString(message.positiveLabelResId), positiveIntent)
                            .build());
        }

        return builder.build();
    }

    /**
     * Summary that reminder notifications collect under, sharing their "reminders" group key and
     * subtext. The group argument only sets the channel id on O and later. NotificationPoster
     * posts this once, with a null tag, when nothing with the grouped surface id is active.
     */
    public static Notification buildGroupSummary(Context context, String group) {

        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setPriority(Notification.PRIORITY_HIGH)
                .setGroup("reminders")
                .setGroupSummary(true)
                .setWhen(TimeUtils.nowMillis())
                .setShowWhen(false)
                .setSmallIcon(R.drawable.notification_small)
                .setSubText(context.getString(R.string.notification_group_header_reminders));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(group);
        }
        return builder.build();
    }

}
