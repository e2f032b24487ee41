package com.velnenor.assist.app.intelligence.evaluation;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.provider.probe.OptOutReason;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A storage class for the recorded history Notifications and their state (dismissed or acted upon).
 */
public class EvaluationHistory {

    /**
     * A history entry.
     */
    public static class HistoryEntry extends EvaluationRecord {

        /**
         * Whether the notification was dismissed.
         */
        public final boolean dismissed;

        /**
         * The polarity recorded for the notification.
         */
        public final Polarity polarity;

        /**
         * The action performed for this notification.
         */
        public final NotificationAction action;

        public final long rank;

        /**
         * If the action was a disable/opt-out, what was the reason.
         */
        public final OptOutReason optOut;

        public HistoryEntry(Tip message, long id, long rank, long timestamp, boolean dismissed, Polarity polarity, NotificationAction action, OptOutReason optOut) {
            super(message, id, timestamp);
            this.rank = rank;
            this.dismissed = dismissed;
            this.polarity = polarity;
            this.action = action;
            this.optOut = optOut;
        }
    }

    /**
     * Keyed by tip name. Each list keeps the input order, duplicates included.
     */
    private final HashMap<String, List<HistoryEntry>> entriesByName = new HashMap<>();
    /**
     * Keyed by id. A repeated id keeps only the last entry, so counts taken from this map can be
     * lower than the input size.
     */
    private final HashMap<Long, HistoryEntry> entriesById;

    /**
     * This is the first list element, which is not necessarily the one with the oldest timestamp.
     * It is null for an empty history.
     */
    private final HistoryEntry firstEntry;

    /**
     * Holds entries with NO_ACTION that were not dismissed.
     */
    private final List<EvaluationRecord> unactedEntries = new ArrayList<>();

    /**
     * Holds the display names of every recorded entry, whatever its action.
     */
    private final Set<String> handledKeys;

    private final Set<String> optOutStopNames = new HashSet<>();

    public EvaluationHistory(List<HistoryEntry> entries) {
        entriesById = new LinkedHashMap<>(entries.size());
        firstEntry = (entries.isEmpty()) ? null : entries.get(0);
        handledKeys = new HashSet<>(entries.size());
        for (HistoryEntry entry : entries) {
            entriesById.put(entry.id, entry);
            final String name = entry.message.getName();
            List<HistoryEntry> byName = entriesByName.get(name);
            if (byName == null) {
                byName = new ArrayList<>();
                entriesByName.put(name, byName);
            }
            byName.add(entry);
            if (entry.action == NotificationAction.NO_ACTION && !entry.dismissed) {
                unactedEntries.add(entry);
            }
            handledKeys.add(entry.message.getDisplayName());
            if (entry.optOut == OptOutReason.OPT_OUT_STOP_TIP) {
                optOutStopNames.add(entry.message.getName());
            }
        }
    }

    /**
     * How many entries match the action filter.
     *
     * @param action The action to filter on.
     * @param tipName The tip name to filter on, or null for all entries.
     * @param unsetOptOutOnly Only entries with an unset opt out value are accepted.
     * @return The number of consecutive matching entries from the start of the history.
     */
    public int countMatching(NotificationAction action, String tipName, boolean unsetOptOutOnly) {
        // For a named tip this walks that tip's entries in input order and stops at the first
        // mismatch. So 3 matches followed by one miss returns 3, even if more matches follow. An
        // unknown name returns 0.
        int nMatched = 0;
        Collection<HistoryEntry> list;
        if (tipName == null) {
            list = entriesById.values();
        } else {
            list = entriesByName.get(tipName);
        }
        if (list != null) {
            for (HistoryEntry entry : list) {
                if (entry.action == action && (!unsetOptOutOnly || entry.optOut == OptOutReason.OPT_OUT_NOT_SET)) {
                    nMatched++;
                } else {
                    break;
                }
            }
        }
        return nMatched;
    }

    public int countMatching(NotificationAction action, boolean unsetOptOutOnly) {
        return countMatching(action, null, unsetOptOutOnly);
    }

    public HistoryEntry getFirstEntry() {
        return firstEntry;
    }

    public HistoryEntry getEntryById(long id) {
        HistoryEntry entry = entriesById.get(id);
        if (entry == null) {
            // An unknown id throws instead of returning null.
            throw new IndexOutOfBoundsException("historyId not found: " + id);
        }
        return entry;
    }

    public boolean isHandled(Tip evalItem) {
        // A tip counts as handled if any entry shares its display name, or if any entry with the
        // same name was opted out with OPT_OUT_STOP_TIP.
        return handledKeys.contains(evalItem.getDisplayName()) || hasOptOutStopTip(evalItem.getName());
    }

    public boolean hasOptOutStopTip(String tipName) {
        return optOutStopNames.contains(tipName);
    }

    public int countEntries(String tipName) {
        List<HistoryEntry> entryList = entriesByName.get(tipName);
        return (entryList == null) ? 0 : entryList.size();
    }

    public long daysSinceFirstEntry() {
        final HistoryEntry histEntry = getFirstEntry();
        // -1 marks an empty history, distinct from 0 days.
        if (histEntry == null) {
            return -1;
        }

        // Clamped so a timestamp in the future gives 0 rather than a negative count. toDays
        // truncates, e.g. 36 hours gives 1.
        long fromFirstEntry = Math.max(TimeUtils.nowMillis() - histEntry.timestamp, 0);
        return TimeUnit.MILLISECONDS.toDays(fromFirstEntry);
    }

    /**
     * Only entries with the same name and config are considered, and two null configs count as
     * equal. Returns null when none match.
     */
    public NotificationAction getActionFor(Tip msg) {
        List<HistoryEntry> matchingEntries = new ArrayList<>();
        final List<HistoryEntry> entries = entriesByName.get(msg.getName());
        if (entries != null) {
            for (HistoryEntry entry : entries) {
                // Multiple instances of the same message can exist, distinguished by their config
                final boolean matchesWithConfig = TextUtils.equals(entry.message.getConfigName(), msg.getConfigName());
                if (matchesWithConfig) {
                    // A reminder needs an exact expiry match. The first such entry in input order
                    // wins, and there is no fallback to entries with other expiries.
                    if (msg.getType() == Tip.TipType.REMINDER) {
                        // Only return action immediately if the entry's message has the same expiry.
                        if (msg.getExpiry() == entry.message.getExpiry()) {
                            return entry.action;
                        }
                    } else {
                        matchingEntries.add(entry);
                    }
                }
            }
        }
        HistoryEntry matchingEntry = null;
        for (HistoryEntry entry : matchingEntries) {
            // Otherwise return the action of the one with latest expiry, if multiple matching messages exist
            if (matchingEntry == null) {
                matchingEntry = entry;
            } else if (matchingEntry.message.getExpiry() < entry.message.getExpiry()) {
                matchingEntry = entry;
            }
        }
        return matchingEntry == null ? null : matchingEntry.action;
    }

    public int getEntryCount() {
        return entriesById.values().size();
    }

    public Map<Polarity, Integer> countByState() {
        ArrayMap<Polarity, Integer> stateCounts = new ArrayMap<>(Polarity.values().length);
        // Fill to zero
        for (Polarity value : Polarity.values()) {
            // Every key is pre-filled with 0, so the lookup below never unboxes null and callers
            // see every value.
            stateCounts.put(value, 0);
        }
        // Count each entry
        for (HistoryEntry entry : entriesById.values()) {
            // Entries without a polarity are not counted. Counting uses the id map, so a duplicate
            // id counts once.
            if (entry.polarity != null) {
                stateCounts.put(entry.polarity, stateCounts.get(entry.polarity) + 1);
            }
        }
        return stateCounts;
    }

    public Map<NotificationAction, Integer> countByAction() {
        ArrayMap<NotificationAction, Integer> actionCounts = new ArrayMap<>(NotificationAction.values().length);
        // Fill to zero
        for (NotificationAction value : NotificationAction.values()) {
            // Every key is pre-filled with 0, so the lookup below never unboxes null.
            actionCounts.put(value, 0);
        }
        // Count each entry
        for (HistoryEntry entry : entriesById.values()) {
            if (entry.action != null) {
                actionCounts.put(entry.action, actionCounts.get(entry.action) + 1);
            }
        }
        return actionCounts;
    }

    public List<EvaluationRecord> getUnactedEntries() {
        // Returns the internal list, so changes made by a caller show up here.
        return unactedEntries;
    }

}
