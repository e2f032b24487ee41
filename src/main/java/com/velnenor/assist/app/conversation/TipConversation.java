/*
 * Chooses at most one tip to show at a time and handles replies to it. refresh calls
 * findPeakMessage, which sorts the offered tips and compares the time since the history entry from
 * getFirstEntry against a delay from DelayCalculator. That either proposes a new tip, keeps the
 * last one or proposes nothing. A new tip is inserted in history and shown, a kept one is updated
 * in place, and no proposal removes every tip. handleReply takes the tip off screen and stores and
 * logs the action. It then runs the click handler or opens the card, or offers an opt-out after
 * repeated rejections.
 */
package com.velnenor.assist.app.conversation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.delay.DelayCalculator;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationComparator;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.ui.optOut.OptOutActivity;
import com.velnenor.assist.app.util.ActivityUtils;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipConversation extends Conversation {
    private final Context context;
    private final ConversationChannelManager channelManager;
    private final HistoryTableHelper historyProvider;
    private final DatabaseTables session;

    TipConversation(Context context, DatabaseTables session, ConversationChannelManager channelManager) {
        this.context = context;
        this.channelManager = channelManager;
        this.session = session;
        this.historyProvider = new HistoryTableHelper(this.session.getHistoryTable());
    }

    /**
     * -1 for a missing entry, which findPeakMessage reads as no earlier notification.
     */
    private long getElapsedSince(EvaluationHistory.HistoryEntry lastEntry) {
        return lastEntry == null ? -1 : (TimeUtils.nowMillis() - lastEntry.timestamp);
    }

    /**
     * A tip rebuilt from history is a new object, so it is matched by its id and config name.
     */
    private static boolean isOffered(List<Tip> tips, Tip message) {
        for (Tip tip : tips) {
            if (tip.getId().equals(message.getId())
                    && TextUtils.equals(tip.getConfigName(), message.getConfigName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tips are scanned in the sorted order they arrive in, so the comparator decides which
     * unhandled tip wins; null when all are handled.
     */
    private Tip findFirstUnhandled(List<Tip> tips, EvaluationHistory evaluationHistory) {
        for (Tip tip : tips) {
            if (!evaluationHistory.isHandled(tip)) {
                return tip;
            }
        }
        return null;
    }

    /**
     * Sorting works on a copy, so the caller's list keeps its order. Elapsed over the delay, or
     * -1, proposes the first unhandled tip. Otherwise the last entry is kept when elapsed is at
     * most delay times scale. With delay 60, elapsed 90 proposes a new tip; elapsed 30 keeps the
     * entry for scale 2, and for scale 0.5 elapsed 40 returns null.
     */
    private EvaluationRecord findPeakMessage(List<Tip> tips, EvaluationHistory evaluationHistory, TimingConfig timingConfig) {
        List<Tip> messages = new ArrayList<Tip>(tips);
        Collections.sort(messages, new EvaluationComparator());

        EvaluationHistory.HistoryEntry lastEntry = evaluationHistory.getFirstEntry();
        long timeSinceLastNotification = getElapsedSince(lastEntry);
        long delayInterval = DelayCalculator.calculateDelay(timingConfig,
                evaluationHistory.countByState(), evaluationHistory.countByAction());

        if (timeSinceLastNotification < 0 || timeSinceLastNotification > delayInterval) {
            Logger.debug("TipConversation", "Delay period");
            Tip peakMessage = findFirstUnhandled(messages, evaluationHistory);
            if (peakMessage != null) {
                // Id -1 marks the tip as not yet in history; refresh inserts it before showing.
                return new EvaluationRecord(peakMessage, -1, TimeUtils.nowMillis());
            }
        } else if (timeSinceLastNotification <= delayInterval * timingConfig.scale) {
            boolean isRead = lastEntry != null && lastEntry.dismissed;
            boolean isValid = lastEntry != null && isOffered(messages, lastEntry.message);
            Logger.debug("TipConversation", "Recent period: read=" + isRead + ",valid=" + isValid);
            if (!isRead && isValid) {
                // Keeps the existing history id with a fresh timestamp, so refresh updates it
                // instead of inserting.
                return new EvaluationRecord(lastEntry.message, lastEntry.id, TimeUtils.nowMillis());
            }
        }

        return null;
    }

    @Override
    public void clear() {
        channelManager.removeAllOfType(Tip.TipType.TIP);
    }

    @Override
    public void refresh(List<Tip> messages) {
        EvaluationHistory evaluationHistory = historyProvider.queryByType(Tip.TipType.TIP);
        // The timing config here comes from the debug app profile stored in the key-value table,
        // not the build channel.
        TimingConfig timingConfig = ConfigProvider.forChannel(KeyValueTable.DebugSettings.getDebugAppProfile(session.getKeyValueTable()));
        EvaluationRecord evaluationRecord = findPeakMessage(messages, evaluationHistory, timingConfig);

        if (evaluationRecord == null) {
            Logger.debug("TipConversation", "No peak message, cancel ongoing notifications");
            channelManager.removeAllOfType(Tip.TipType.TIP);
            return;
        }

        Tip tip = evaluationRecord.message;
        // An id of -1 means the proposal came from findFirstUnhandled and has no history row yet.
        if (evaluationRecord.id == -1) {
            Logger.debug("TipConversation", "New peak message: " + tip.toString());
            EvaluationRecord updatedRecord = historyProvider.insert(tip);
            channelManager.show(updatedRecord);
        } else {
            EvaluationHistory.HistoryEntry entry = evaluationHistory.getEntryById(evaluationRecord.id);
            // An entry with any recorded action is left as it is, so a tip the user answered is
            // not shown again.
            if (entry.action != NotificationAction.NO_ACTION) {
                Logger.debug("TipConversation", "Peak message dismissed by user: " + tip.toString());
            } else {
                Logger.debug("TipConversation", "Existing peak message refreshed: " + evaluationRecord.toString());
                // update hides the entry from wherever it shows and places the refreshed record
                // through chooseChannel again.
                channelManager.update(entry, evaluationRecord);
            }
        }
    }

    @Override
    public void handleReply(Intent intent) {
        EvaluationRecord evaluationRecord = EvaluationRecord.fromIntent(intent);
        NotificationAction action = NotificationAction.fromIntent(intent);
        DisplaySurface channel = DisplaySurface.fromValue(intent.getIntExtra("channel", -1));

        if (evaluationRecord == null || action == null ||
                channel == null || evaluationRecord.message.getType() != Tip.TipType.TIP) {
            AnalyticsTracker.BugTracker.trackCriticalBug("TipConversation.handleReply: failed loading history message");
            return;
        }

        Tip tip = evaluationRecord.message;
        Logger.debug("TipConversation", "onNotificationAction: name=" + tip.getName() + ", action=" + action);
        // Every reply removes the tip, DISMISS included, before the action is stored.
        channelManager.remove(evaluationRecord);
        session.getHistoryTable().setNotificationAction(evaluationRecord.id, action.actionCode);

        long durationHours = Math.max(TimeUtils.nowMillis() - evaluationRecord.timestamp, 0) / TimeUtils.HOUR_MILLIS;
        AnalyticsTracker.UserActionTracker.trackNotificationAction(
                tip.getName(), tip.getType(), channel, action, durationHours);

        Message message = tip.createMessage(context.getResources());

        switch (action) {
            case ACCEPT_POSITIVE:
            case ACCEPT:
                boolean hasCard = tip.isDismissible();
                // The handler runs when present and either the tip is not dismissible or the reply
                // was ACCEPT_POSITIVE. A dismissible tip with plain ACCEPT, or with no handler,
                // opens its card instead. A non-dismissible tip without a handler does nothing.
                boolean shouldExecuteClickAction = message.onClick != null &&
                        (!hasCard || action == NotificationAction.ACCEPT_POSITIVE);
                if (shouldExecuteClickAction) {
                    try {
                        ServiceRegistry serviceRegistry = new ServiceRegistry(new AppContextHolder(context));
                        message.onClick.onClick(serviceRegistry);
                    } catch (Exception e) {
                        Logger.warn("TipConversation", "Exception when executing action: " + tip.getName());
                    }
                } else if (hasCard) {
                    Intent cardIntent = IntentFactory.createTipCardIntent(context, evaluationRecord, "notification");
                    ActivityUtils.startActivitySafely(context, cardIntent);
                } else {
                    Logger.debug("TipConversation", "Notification action is null and no card, skipping");
                }
                break;
            case REJECT:
                EvaluationHistory evaluationHistory = historyProvider.queryByType(Tip.TipType.TIP);
                // The first count covers entries matching REJECT across all tips, the second only
                // those with this tip's name.
                int dismissedCount = evaluationHistory.countMatching(action, true);
                int cancelledCount = evaluationHistory.countMatching(action, tip.getName(), true);
                // Feedback takes precedence: 6 overall asks for feedback even if this tip has 3,
                // while 4 overall with 2 here offers to stop receiving it.
                if (dismissedCount > 5) {
                    Intent optOutIntent = OptOutActivity.createIntent(
                            context, OptOutActivity.OptOutMode.FEEDBACK, evaluationRecord.id);
                    context.startActivity(optOutIntent);
                } else if (cancelledCount >= 2) {
                    Intent optOutIntent = OptOutActivity.createIntent(
                            context, OptOutActivity.OptOutMode.STOP_RECEIVING, evaluationRecord.id);
                    context.startActivity(optOutIntent);
                }
                break;
            // Nothing beyond the removal and the stored action.
            case DISMISS:
                break;
            default:
                Logger.warn("TipConversation", "Unexpected action " + action);
                break;
        }
    }
}
