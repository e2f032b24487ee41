/*
 * Routes history records to one display surface, which is a plain notification, a grouped
 * notification or an entry point badge. The record is also mirrored on a lockscreen card when its
 * tip lists that surface. The surface a record is on is stored as its thread id in the history
 * table: showOnChannel and hideFromChannel write it, and getCurrentChannel and
 * getMessagesForChannel read it back. chooseChannel picks the surface. A still-fresh record that
 * is the newest can take the entry point, and older entry point records are moved to a
 * notification channel. show, update, remove and resetChannels are the public paths through these
 * steps.
 */
package com.velnenor.assist.app.conversation;

import android.content.Context;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.entrypoint.EntryPointChannelManager;
import com.velnenor.assist.app.ui.lockscreen.LockscreenChannelManager;
import com.velnenor.assist.app.ui.notification.NotificationPoster;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ConversationChannelManager {
    /**
     * Gives access to the history table, whose thread id and read state are written here, and to
     * the key-value table read for device age.
     */
    private final DatabaseTables session;
    private final NotificationPoster notifier;
    private final EntryPointChannelManager entryPointPresenter;
    private final LockscreenChannelManager cardPresenter;
    private final HistoryTableHelper historyProvider;

    public ConversationChannelManager(DatabaseTables session, NotificationPoster notifier,
                               EntryPointChannelManager entryPointPresenter,
                               LockscreenChannelManager cardPresenter,
                               HistoryTableHelper historyProvider) {
        this.session = session;
        this.notifier = notifier;
        this.entryPointPresenter = entryPointPresenter;
        this.cardPresenter = cardPresenter;
        this.historyProvider = historyProvider;
    }

    /**
     * Every collaborator is built over the same database, so the presenters and the history helper
     * see the same tables.
     */
    public static ConversationChannelManager create(Context context, DatabaseTables database) {
        EntryPointChannelManager entryPointPresenter = new EntryPointChannelManager(context, database);
        NotificationPoster notifier = new NotificationPoster(context);
        LockscreenChannelManager cardPresenter = new LockscreenChannelManager(context, database);
        HistoryTableHelper evaluationHistory = new HistoryTableHelper(database.getHistoryTable());
        return new ConversationChannelManager(database, notifier, entryPointPresenter, cardPresenter, evaluationHistory);
    }

    // The history's thread id records the channel a message is shown on: -4, -3 and -2; -1 means none.
    private List<EvaluationRecord> getMessagesForChannel(DisplaySurface channel) {
        List<EvaluationRecord> entries = new ArrayList<>();
        long rank = -1;
        switch (channel) {
            case NOTIFICATION:
                rank = -2L;
                break;
            case GROUP_NOTIFICATION:
                rank = -3L;
                break;
            case ENTRY_POINT:
                rank = -4L;
                break;
            // LOCKSCREEN and any other surface without a thread id yield an empty list, so
            // resetChannels reposts nothing for them.
            default:
                return entries;
        }

        EvaluationHistory history = historyProvider.getByThreadId(rank);
        entries.addAll(history.getUnactedEntries());
        return entries;
    }

    /**
     * Each count is the history figure plus one for the current showing, e.g. 2 earlier entries
     * with this name are reported as a third showing.
     */
    private void logEvent(Tip message, DisplaySurface channel) {
        long deviceAgeMillis = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(session.getKeyValueTable());
        EvaluationHistory history = historyProvider.queryByType(message.getType());
        int messageShownCount = history.countEntries(message.getName()) + 1;
        long daysSinceFirstMessage = history.daysSinceFirstEntry();
        int totalShownCount = history.getEntryCount() + 1;
        AnalyticsTracker.UserActionTracker.trackNotificationShown(message.getName(), message.getType(),
                                                                  channel, messageShownCount,
                                                                  daysSinceFirstMessage,
                                                                  deviceAgeMillis, totalShownCount);
    }

    /**
     * Posts the record, then stores the surface's thread id so getCurrentChannel and
     * getMessagesForChannel find it later. For a surface outside the three cases, nothing is
     * posted, the thread id becomes -1 and no lockscreen card is shown.
     */
    private void showOnChannel(EvaluationRecord record, DisplaySurface channel) {
        long threadId = -1;
        switch (channel) {
            case NOTIFICATION:
                threadId = -2L;
                notifier.postNotification(record, channel);
                break;
            case GROUP_NOTIFICATION:
                threadId = -3L;
                notifier.postNotification(record, channel);
                break;
            case ENTRY_POINT:
                threadId = -4L;
                entryPointPresenter.publishMessage(record);
                break;
        }

        session.getHistoryTable().setThreadId(record.id, threadId);

        // The lockscreen card only mirrors a record that landed on a real channel and whose tip
        // lists LOCKSCREEN.
        if (threadId != -1 && record.message.getSurfaces().contains(DisplaySurface.LOCKSCREEN)) {
            cardPresenter.show(record, channel);
        }
    }

    /**
     * Reverses showOnChannel. A plain notification is cancelled by channel alone, while a grouped
     * one is cancelled by using the tip id as its tag. The record is then marked read and its
     * thread id reset to -1, so channel lookups no longer return it.
     */
    private void hideFromChannel(EvaluationRecord record, DisplaySurface channel) {
        switch (channel) {
            case NOTIFICATION:
                notifier.cancel(channel);
                break;
            case GROUP_NOTIFICATION:
                notifier.cancelForTag(channel, record.message.getId());
                break;
            case ENTRY_POINT:
                entryPointPresenter.clearBadgeIfCurrent(record);
                break;
        }

        cardPresenter.cancel(record);

        HistoryTable database = session.getHistoryTable();
        database.markRead(record.id);
        database.setThreadId(record.id, -1);
    }

    /**
     * Returns null when the tip lists no surface. A lone surface is returned as is, with no
     * freshness or registration check. With several surfaces, the entry point is tried first and a
     * notification channel is the fallback.
     */
    private DisplaySurface chooseChannel(EvaluationRecord record) {
        EnumSet<DisplaySurface> surfaces = record.message.getSurfaces();
        if (surfaces.isEmpty()) {
            return null;
        } else if (surfaces.size() == 1) {
            return surfaces.iterator().next();
        }

        // The timing config here comes from the current build channel.
        TimingConfig timingConfig = ConfigProvider.forChannel(BuildChannel.current());
        long elapsed = TimeUtils.nowMillis() - record.timestamp;
        // Tips are measured against interval and reminders against limit, e.g. elapsed 300000
        // against an interval of 600000 qualifies, and 700000 does not.
        boolean notExpiredForTips =
                record.type == Tip.TipType.TIP && elapsed < timingConfig.interval;
        boolean notExpiredForReminders =
                record.type == Tip.TipType.REMINDER && elapsed < timingConfig.limit;

        DisplaySurface selectedChannel = null;
        boolean canShowInEntryPoint = entryPointPresenter.isRegistered() &&
                                      surfaces.contains(DisplaySurface.ENTRY_POINT) &&
                                      (notExpiredForTips || notExpiredForReminders);

        // The entry point is taken only when prioritizeEntryPoint confirms this record is the
        // newest; otherwise a notification channel is chosen.
        if (canShowInEntryPoint) {
            if (prioritizeEntryPoint(record)) {
                selectedChannel = DisplaySurface.ENTRY_POINT;
            }
        }

        if (selectedChannel == null) {
            selectedChannel = findNonEntryPointChannel(record);
        }

        return selectedChannel;
    }

    /**
     * Walks the records already on the entry point, starting with the incoming record as the
     * newest. Each strictly older one is moved to its notification channel if it has one. One at
     * least as new becomes the newest and stays. Example: incoming at 100 with 80 and 120 showing:
     * 80 is moved, 120 becomes newest, and false is returned, with 80 already moved.
     */
    private boolean prioritizeEntryPoint(EvaluationRecord record) {
        List<EvaluationRecord> entryPointRecords = getMessagesForChannel(DisplaySurface.ENTRY_POINT);
        if (entryPointRecords.isEmpty()) {
            return true;
        }

        EvaluationRecord newestRecord = record;
        for (EvaluationRecord candidate : entryPointRecords) {
            if (candidate.timestamp < newestRecord.timestamp) {
                DisplaySurface fallbackChannel = findNonEntryPointChannel(candidate);
                if (fallbackChannel != null) {
                    Logger.debug("ConversationChannelManager", "Moving message " + candidate +
                                 " to channel " + fallbackChannel.name());
                    hideFromChannel(candidate, DisplaySurface.ENTRY_POINT);
                    showOnChannel(candidate, fallbackChannel);
                }
            } else {
                newestRecord = candidate;
            }
        }
        // An identity comparison: true only if no showing record was at least as new.
        return newestRecord == record;
    }

    /**
     * EnumSet iterates in enum declaration order, so whichever of GROUP_NOTIFICATION and
     * NOTIFICATION DisplaySurface declares first is preferred. A tip listing neither gets null and
     * a critical bug report.
     */
    private DisplaySurface findNonEntryPointChannel(EvaluationRecord record) {
        DisplaySurface selectedChannel = null;
        for (DisplaySurface channel : EnumSet.of(DisplaySurface.GROUP_NOTIFICATION, DisplaySurface.NOTIFICATION)) {
            if (record.message.getSurfaces().contains(channel)) {
                selectedChannel = channel;
                break;
            }
        }
        if (selectedChannel == null) {
            AnalyticsTracker.BugTracker.trackCriticalBug("Couldn't find non entry point channel for message " + record.toString());
        }
        return selectedChannel;
    }

    /**
     * Maps the stored thread id back to a surface. -1, any other value, or a missing entry gives
     * null.
     */
    private DisplaySurface getCurrentChannel(EvaluationRecord record) {
        DisplaySurface currentChannel = null;
        EvaluationHistory.HistoryEntry entry = historyProvider.findById(record.id);
        if (entry != null) {
            switch ((int) entry.rank) {
                case -4:
                    currentChannel = DisplaySurface.ENTRY_POINT;
                    break;
                case -2:
                    currentChannel = DisplaySurface.NOTIFICATION;
                    break;
                case -3:
                    currentChannel = DisplaySurface.GROUP_NOTIFICATION;
                    break;
            }
        }
        return currentChannel;
    }

    /**
     * Restores the notification channels, then reposts each record on the surface its thread id
     * names. It does not choose a channel again and logs no analytics.
     */
    public void resetChannels() {
        notifier.restoreChannels();
        for (DisplaySurface channel : DisplaySurface.values()) {
            for (EvaluationRecord record : getMessagesForChannel(channel)) {
                showOnChannel(record, channel);
            }
        }
    }

    /**
     * Records not showing on any channel are skipped by remove.
     */
    public void removeAllOfType(Tip.TipType type) {
        Logger.debug("ConversationChannelManager", "Removing all messages of type " + type.name());
        EvaluationHistory evaluationHistory = historyProvider.queryByType(type);
        for (EvaluationRecord address : evaluationHistory.getUnactedEntries()) {
            remove(address);
        }
    }

    /**
     * When no channel is chosen, nothing is posted or logged and the thread id stays as it was.
     */
    public void show(EvaluationRecord record) {
        DisplaySurface selectedChannel = chooseChannel(record);
        if (selectedChannel != null) {
            Logger.debug("ConversationChannelManager", "Showing message " + record.toString() + " on channel " + selectedChannel.name());
            showOnChannel(record, selectedChannel);
            logEvent(record.message, selectedChannel);
        }
    }

    /**
     * The old record is hidden first, so its notification, card and thread id are cleared before
     * chooseChannel runs afresh for the new one. The message can therefore move to another
     * surface.
     */
    public void update(EvaluationRecord oldRecord, EvaluationRecord newRecord) {
        Logger.debug("ConversationChannelManager", "Updating message " + oldRecord.toString() + " to " + newRecord.toString());
        DisplaySurface currentChannel = getCurrentChannel(oldRecord);
        if (currentChannel != null) {
            hideFromChannel(oldRecord, currentChannel);
        }

        DisplaySurface selectedChannel = chooseChannel(newRecord);
        if (selectedChannel != null) {
            showOnChannel(newRecord, selectedChannel);

            if (currentChannel != selectedChannel) {
                Logger.debug("ConversationChannelManager", "Moved message " + newRecord.toString() + " from channel " +
                             ((currentChannel == null) ? "N/A" : currentChannel.name()) + " to channel " + selectedChannel.name());
            }
        }
    }

    /**
     * Does nothing for a record that has no current channel.
     */
    public void remove(EvaluationRecord record) {
        DisplaySurface currentChannel = getCurrentChannel(record);
        if (currentChannel != null) {
            Logger.debug("ConversationChannelManager", "Removing message " + record.toString() +
                         " from channel " + currentChannel.name());
            hideFromChannel(record, currentChannel);
        }
    }
}
