/*
 * Keeps the reminders on screen in step with the reminders offered on each refresh and acts on the
 * user's replies to them. refresh reduces the offered list to one reminder per id, then compares
 * it with the unacted reminder records in history. Ids no longer offered are removed, ids with a
 * later expiry get a new history row and are moved with update, and new ids are inserted and
 * shown. All display changes go through the shared ConversationChannelManager. handleReply stores
 * and logs the user's action, then removes the reminder or keeps it depending on that action.
 */
package com.velnenor.assist.app.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.util.ActivityUtils;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderConversation extends Conversation {
    private final Context context;
    private final ConversationChannelManager channelManager;
    private final HistoryTableHelper historyProvider;
    private final DatabaseTables session;

    ReminderConversation(Context context, DatabaseTables session, ConversationChannelManager channelManager) {
        this.context = context;
        this.channelManager = channelManager;
        this.session = session;
        this.historyProvider = new HistoryTableHelper(this.session.getHistoryTable());
    }

    /**
     * The first occurrence of an id is admitted only if it is showing or has no recorded action
     * (or NO_ACTION). If it is refused, a later duplicate is checked again from scratch. Once an
     * id is in the map, a duplicate replaces it only with a strictly later expiry. Example:
     * A(expiry 5) showing, then A(expiry 9): A(5) is admitted and A(9) replaces it.
     */
    private Map<String, Tip> selectLatestReminders(List<Tip> reminders, List<EvaluationRecord> showingReminders, EvaluationHistory evaluationHistory) {
        Map<String, Tip> latestReminders = new HashMap<>();
        for (Tip reminder : reminders) {
            Tip currentReminder = latestReminders.get(reminder.getId());
            if (currentReminder != null) {
                if (currentReminder.getExpiry() < reminder.getExpiry()) {
                    latestReminders.put(reminder.getId(), reminder);
                }
                continue;
            }

            boolean currentlyShowing = false;
            for (EvaluationRecord addr : showingReminders) {
                if (reminder.getId().equals(addr.message.getId())) {
                    latestReminders.put(reminder.getId(), reminder);
                    currentlyShowing = true;
                    break;
                }
            }
            if (currentlyShowing) {
                continue;
            }

            NotificationAction notificationAction = evaluationHistory.getActionFor(reminder);
            if (notificationAction == null || notificationAction == NotificationAction.NO_ACTION) {
                latestReminders.put(reminder.getId(), reminder);
            }
        }
        return latestReminders;
    }

    /**
     * Runs the handler with a fresh ServiceRegistry and only logs any exception. Without a
     * handler, a dismissible reminder opens its tip card and any other reminder does nothing.
     */
    private void runNotificationAction(Tip reminder, EvaluationRecord address, ClickHandler notificationAction) {
        if (notificationAction != null) {
            try {
                notificationAction.onClick(new ServiceRegistry(new AppContextHolder(this.context)));
            } catch (Exception e) {
                Logger.warn("ReminderConversation", "Exception when executing action: " + reminder.getName());
            }
        } else if (reminder.isDismissible()) {
            Intent intent = IntentFactory.createTipCardIntent(context, address, "notification");
            ActivityUtils.startActivitySafely(this.context, intent);
        }
    }

    /**
     * Removes every unacted reminder from its channel at once.
     */
    @Override
    public void clear() {
        channelManager.removeAllOfType(Tip.TipType.REMINDER);
    }

    @Override
    public void refresh(List<Tip> reminders) {
        EvaluationHistory evaluationHistory = historyProvider.queryByType(Tip.TipType.REMINDER);
        List<EvaluationRecord> addressList = evaluationHistory.getUnactedEntries();
        Map<String, Tip> latestReminders =
                selectLatestReminders(reminders, addressList, evaluationHistory);

        // No offered reminder survives while some are showing, so everything is cleared. With both
        // lists empty, the loops below have nothing to do.
        if (latestReminders.isEmpty() && !addressList.isEmpty()) {
            clear();
            return;
        }

        // Starts with every surviving id; ids already showing are struck out below, so only new
        // ones remain to show.
        ArrayList<String> remindersToShow = new ArrayList<>();
        for (Tip reminder : latestReminders.values()) {
            remindersToShow.add(reminder.getId());
        }

        for (EvaluationRecord addr : addressList) {
            String id = addr.message.getId();
            // ArrayList.remove(Object) drops the first equal id and does nothing if none is left.
            remindersToShow.remove(id);
            Tip reminder = latestReminders.get(id);
            if (reminder == null) {
                Logger.debug("ReminderConversation", "Cancel notification: " + id);
                channelManager.remove(addr);

            } else if (reminder.getExpiry() > addr.message.getExpiry()) {
                Logger.debug("ReminderConversation", "Existing notification updated: " + id);
                EvaluationRecord updatedRecord = historyProvider.insert(reminder);
                channelManager.update(addr, updatedRecord);

            }
        }

        for (String reminderId : remindersToShow) {
            Tip reminder = latestReminders.get(reminderId);
            if (reminder != null) {
                Logger.debug("ReminderConversation", "Showing new notification: " + reminderId);
                EvaluationRecord updatedRecord = historyProvider.insert(reminder);
                channelManager.show(updatedRecord);
            }
        }
    }

    @Override
    public void handleReply(Intent intent) {
        // The record, action and surface are rebuilt from the intent extras; the surface defaults
        // to -1 when the "channel" extra is absent.
        EvaluationRecord evaluationRecord = EvaluationRecord.fromIntent(intent);
        NotificationAction action = NotificationAction.fromIntent(intent);
        DisplaySurface channel = DisplaySurface.fromValue(intent.getIntExtra("channel", -1));

        if (evaluationRecord == null || action == null ||
            channel == null || evaluationRecord.message.getType() != Tip.TipType.REMINDER) {
            AnalyticsTracker.BugTracker.trackCriticalBug("ReminderConversation.handleReply: failed loading history message");
            return;
        }

        Tip reminder = evaluationRecord.message;
        Logger.debug("ReminderConversation", "onNotificationAction: name=" + reminder.getName() + ", action=" + action);
        session.getHistoryTable().setNotificationAction(evaluationRecord.id, NotificationAction.fromIntent(intent).actionCode);

        // Elapsed time clamped at zero for a future timestamp and truncated to whole hours, so 150
        // minutes gives 2.
        long durationHours = Math.max(TimeUtils.nowMillis() - evaluationRecord.timestamp, 0) / TimeUtils.HOUR_MILLIS;
        AnalyticsTracker.UserActionTracker.trackNotificationAction(reminder.getName(), reminder.getType(), channel, action, durationHours);

        // Both ACCEPT variants take the reminder off screen before running onClick.
        // ACCEPT_POSITIVE_MORE runs onMoreClick instead. DISMISS leaves it displayed, with the
        // action already stored.
        switch (action) {
            case ACCEPT:
            case ACCEPT_POSITIVE:
                channelManager.remove(evaluationRecord);

                Resources resources = context.getResources();
                Message message = reminder.createMessage(resources);
                runNotificationAction(reminder, evaluationRecord, message.onClick);
                break;
            case ACCEPT_POSITIVE_MORE:
                channelManager.remove(evaluationRecord);

                resources = context.getResources();
                message = reminder.createMessage(resources);
                runNotificationAction(reminder, evaluationRecord, message.onMoreClick);
                break;
            case REJECT:
                channelManager.remove(evaluationRecord);
                break;
            case DISMISS:
                break;
            // Any other action only logs a warning; the action code stored above stays.
            default:
                Logger.warn("ReminderConversation", "Unexpected action " + action);
        }
    }
}
