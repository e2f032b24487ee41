/*
 * Creates notification channels and channel groups on demand and posts evaluation records as
 * system notifications, with NotificationBuilder building the content. postNotification routes by
 * surface. Tips go to a per-category channel and occupy one fixed slot. Reminders go to a per-key
 * channel, tagged by message id under a shared group summary. The surface's numeric value is both
 * the notification id and, as a string, the channel group id, which restoreChannels and
 * cancelForTag depend on. Channel calls take effect only on API 26 (O) and later.
 */
package com.velnenor.assist.app.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.velnenor.assist.R;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.TipCategorySetting;
import com.velnenor.assist.app.util.DebugLog;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.SystemServiceAccess;

import java.util.ArrayList;
import java.util.List;

public class NotificationPoster {

    private final NotificationManager notificationManager;

    private final Context context;

    public NotificationPoster(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * All settings must be applied before createNotificationChannel, since later edits to the
     * object are not sent to the system. A null group leaves the group unset.
     */
    private void configureChannel(NotificationChannel channel, String group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (group != null) {
                channel.setGroup(group);
            }
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Tips always use tag null and id NOTIFICATION.value, so a new tip replaces any tip
     * notification still showing. A non-ActionTip message is only logged.
     */
    private void postTipNotification(EvaluationRecord record) {
        final DisplaySurface surface = DisplaySurface.NOTIFICATION;
        final ActionTip tip;
        if (record.message instanceof ActionTip) {
            tip = (ActionTip) record.message;
            final TipCategory category = tip.getCategory();
            if (!hasChannel(category.name())) {
                // The group id is the surface value written as a string, the same form
                // restoreChannels matches on.
                String group = Integer.toString(DisplaySurface.NOTIFICATION.value);
                createChannelGroup(group, R.string.settings_tips_header);
                createChannel(category.name(), TipCategorySetting.fromCategory(category).titleResId, group);
            }
            Notification notification = NotificationBuilder.build(context, record, surface, category.name());
            notificationManager.notify(null, surface.value, notification);
        } else {
            Logger.warn("NotificationChannelManager", "Could not fetch TipCategory from message");
        }
    }

    private void createChannelGroup(String group, int categoryName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(group, context.getString(categoryName));
            notificationManager.createNotificationChannelGroup(channelGroup);
        }
    }

    private void createChannel(String id, int nameRes, String group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), NotificationManager.IMPORTANCE_DEFAULT);

            // Blockable is set through the wrapper before configureChannel registers the channel.
            final SystemServiceAccess.ChannelBlocker channelBlocker = SystemServiceAccess.ChannelBlocker.wrap(channel);
            channelBlocker.setBlockable(true);

            configureChannel(channel, group);
        }
    }

    /**
     * Below O there are no channels, so this reports true and callers skip creation.
     */
    private boolean hasChannel(String id) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
               notificationManager.getNotificationChannel(id) != null;
    }

    /**
     * Matches on id alone, so the untagged summary and every tagged reminder all count. A summary
     * plus two reminders gives three entries.
     */
    private List<StatusBarNotification> findActiveNotifications(DisplaySurface surface) {
        List<StatusBarNotification> result = new ArrayList<>();

        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            if (statusBarNotification.getId() == surface.value) {
                result.add(statusBarNotification);
            }
        }
        return result;
    }

    /**
     * Reminders share the grouped surface id but are tagged with the message id. Different
     * messages therefore coexist, while a repeat of one message replaces its own notification.
     * Unmapped names are logged and dropped before any channel work.
     */
    private void postReminderNotification(EvaluationRecord record) {
        ReminderSetting type = ReminderSetting.fromKey(record.message.getName());

        if (type == null) {
            DebugLog.log("Reminder message not mapped in ReminderType: " + record.message.getName());
            return;
        }

        if (!hasChannel(type.key)) {
            String group = Integer.toString(DisplaySurface.GROUP_NOTIFICATION.value);
            createChannelGroup(group, R.string.settings_reminder_header);
            createChannel(type.key, type.settingResId, group);
        }

        DisplaySurface surface = DisplaySurface.GROUP_NOTIFICATION;
        // The summary is posted before the reminder and only when nothing with this id is showing.
        // It therefore appears once per batch, in the channel of the reminder that started the
        // batch.
        if (findActiveNotifications(surface).isEmpty()) {
            notificationManager.notify(null, surface.value,
                    NotificationBuilder.buildGroupSummary(context, type.key));
        }

        notificationManager.notify(record.message.getId(), surface.value,
                NotificationBuilder.build(context, record, surface, type.key));
    }


    /**
     * Re-registers each existing channel whose id is a tip category or reminder key, with its
     * title from current resources. An id matching both gets the reminder title, as that loop runs
     * second. No group is passed. Groups with the two surface ids then get their headers
     * refreshed, and other channels and groups are left alone.
     */
    public void restoreChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                int titleId = 0;
                for (TipCategorySetting category : TipCategorySetting.values()) {
                    if (channel.getId().contentEquals(category.category.name())) {
                        titleId = category.titleResId;
                        break;
                    }
                }

                for (ReminderSetting setting : ReminderSetting.values()) {
                    if (channel.getId().contentEquals(setting.key)) {
                        titleId = setting.settingResId;
                        break;
                    }
                }

                if (titleId != 0) {
                    createChannel(channel.getId(), titleId, null);
                }
            }

            for (NotificationChannelGroup group : notificationManager.getNotificationChannelGroups()) {
                String id = group.getId();

                if (id.contentEquals(Integer.toString(DisplaySurface.GROUP_NOTIFICATION.value))) {
                    NotificationChannelGroup channelGroup = new NotificationChannelGroup(id,
                            context.getString(R.string.settings_reminder_header));
                    notificationManager.createNotificationChannelGroup(channelGroup);
                } else if (id.contentEquals(Integer.toString(DisplaySurface.NOTIFICATION.value))) {
                    NotificationChannelGroup channelGroup = new NotificationChannelGroup(id,
                            context.getString(R.string.settings_tips_header));
                    notificationManager.createNotificationChannelGroup(channelGroup);
                }
            }
        }
    }

    public void cancel(DisplaySurface surface) {
        notificationManager.cancel(surface.value);
    }

    /**
     * With more than two active notifications on the surface, such as the summary plus two
     * reminders, only the one with the given tag is cancelled. With two or fewer, cancel(id)
     * removes the untagged one, which on the grouped surface is the summary.
     */
    public void cancelForTag(DisplaySurface surface, String tag) {
        List<StatusBarNotification> notifications = findActiveNotifications(surface);

        if (notifications.size() > 2) {
            notificationManager.cancel(tag, surface.value);
        } else {
            notificationManager.cancel(surface.value);
        }
    }

    /**
     * Any other surface value posts nothing.
     */
    public void postNotification(EvaluationRecord record, DisplaySurface surface) {
        switch (surface) {
            case NOTIFICATION:
                postTipNotification(record);
                break;
            case GROUP_NOTIFICATION:
                postReminderNotification(record);
                break;
        }
    }
}
