/*
 * Decides, from quick settings shortcut records of the last thirty days, whether to propose one
 * tip per heavily used shortcut target. doEvaluate sums per-kind counts through countShortcutUses
 * and stops with a GOAL failure if hasGoalUse finds any visible kind in use. Otherwise it turns
 * each target kind counted more than five times into a QuickSettingsShortcutTip by way of the
 * ShortcutTarget enum. A USAGE failure is added only when no tip was added.
 */
package com.velnenor.assist.tips;

import android.support.v4.util.ArrayMap;

import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.ShortcutEvent;
import com.velnenor.assist.tips.QuickSettingsShortcutTip.ShortcutTipResource;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.TipEventSource;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rule which proposes a {@link QuickSettingsShortcutTip} for quick settings
 * shortcut targets that have been activated more than five times within the
 * usage window, unless a quick settings shortcut has already been used.
 */
public class QuickSettingsShortcutsRule extends MessageEvaluator {

    /**
     * Look-back span passed to getTipsSince: thirty days in milliseconds.
     */
    private static final long usageWindow = 30 * TimeUtils.DAY_MILLIS;

    /**
     * Maps a shortcut usage target to the tip proposing it.
     */
    private enum ShortcutTarget {
        /**
         * Each constant pairs one usage kind with a tip resource. A target kind without a constant
         * here gets no tip and is only logged in doEvaluate.
         */
        BT(ShortcutEvent.ShortcutKind.BT_TARGET, ShortcutTipResource.BT_TIP),
        DATA(ShortcutEvent.ShortcutKind.DATA_TARGET, ShortcutTipResource.DATA_TIP),
        SETTINGS(ShortcutEvent.ShortcutKind.SETTINGS_TARGET, ShortcutTipResource.SETTINGS_TIP),
        WIFI(ShortcutEvent.ShortcutKind.WIFI_TARGET, ShortcutTipResource.WIFI_TIP);

        final ShortcutEvent.ShortcutKind usageTarget;

        final ShortcutTipResource tip;

        ShortcutTarget(ShortcutEvent.ShortcutKind usageTarget,
                ShortcutTipResource tip) {
            this.usageTarget = usageTarget;
            this.tip = tip;
        }

        /**
         * Linear scan over values() that returns the first constant whose kind matches by
         * identity. It returns null when none matches, which doEvaluate must check.
         */
        public static ShortcutTarget fromUsageTarget(ShortcutEvent.ShortcutKind
                usageTarget) {
            for (final ShortcutTarget t : ShortcutTarget.values()) {
                if (t.usageTarget == usageTarget) {
                    return t;
                }
            }
            return null;
        }
    }

    public QuickSettingsShortcutsRule() {
        super("quickSettingsShortcuts");
    }

    /**
     * Sums per-kind counts across every shortcut record in the window. Records with a null counts
     * map and entries with a null kind are skipped. Example: records {BT: 3} and {BT: 4, WIFI: 1}
     * give {BT: 7, WIFI: 1}. Every returned record is cast, so all must be
     * ShortcutEvent.
     */
    private Map<ShortcutEvent.ShortcutKind, Integer> countShortcutUses(TipEventSource source) {
        final List<ProbeEntry> target = source.getTipsSince(
                ProbeType.QUICK_SETTINGS_SHORTCUT, usageWindow);
        final Map<ShortcutEvent.ShortcutKind, Integer> counts =
                new ArrayMap<ShortcutEvent.ShortcutKind, Integer>();
        for (final ProbeEntry ev : target) {
            final Map<ShortcutEvent.ShortcutKind, Integer> evCounts =
                    ((ShortcutEvent) ev).counts;
            if (evCounts == null) {
                continue;
            }
            for (Map.Entry<ShortcutEvent.ShortcutKind, Integer> entry : evCounts.entrySet()) {
                final ShortcutEvent.ShortcutKind key = entry.getKey();
                if (key == null) {
                    continue;
                }
                // Merges into the running total: the first sighting of a kind stores its value as
                // is, and later sightings add to it.
                final Integer interrupted = counts.get(key);
                counts.put(key, interrupted == null ? entry.getValue() : interrupted + entry.getValue());
            }
        }
        return counts;
    }

    /**
     * Returns true as soon as any kind marked visible has a positive summed count; an empty map
     * gives false. Kinds need not be targets here, so use of a visible kind alone blocks every
     * tip.
     */
    private boolean hasGoalUse(Map<ShortcutEvent.ShortcutKind, Integer> counts) {
        for (Map.Entry<ShortcutEvent.ShortcutKind, Integer> entry : counts.entrySet()) {
            if (entry.getKey().isVisible() && entry.getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator,
            Set<StateRecord> prevStates, Evaluation.Builder evaluation) {
        final Map<ShortcutEvent.ShortcutKind, Integer> counts =
                countShortcutUses(serviceLocator.getTipEventSource());
        // Any visible use ends the evaluation with the GOAL failure; no target counts are examined
        // and no tip is added.
        if (hasGoalUse(counts)) {
            evaluation.addFailure(Tag.GOAL,
                    "At least one quick settings shortcut have been used at least once");
        } else {
            // Becomes true once at least one tip has been added; it decides whether the USAGE
            // failure below is needed.
            boolean noFailures = false;
            for (Map.Entry<ShortcutEvent.ShortcutKind, Integer> entry : counts.entrySet()) {
                final ShortcutEvent.ShortcutKind key = entry.getKey();
                if (!key.isTarget()) {
                    continue;
                }
                final Integer interrupted = entry.getValue();
                // The count must be strictly more than five: a total of 6 passes, while 5 or a
                // null count is skipped. Example: {BT: 7, WIFI: 3} yields only a BT tip carrying
                // 7.
                if (interrupted == null || interrupted <= 5) {
                    continue;
                }
                final ShortcutTarget msg = ShortcutTarget.fromUsageTarget(key);
                if (msg != null) {
                    // Several targets can each add their own tip in one evaluation, and each tip
                    // carries its summed count.
                    evaluation
                            .addMessage(new QuickSettingsShortcutTip(msg.tip,
                                    interrupted));
                    noFailures = true;
                } else {
                    Logger.debug("quickSettingsShortcuts",
                            "Got a target for which there is no tip " +
                                    entry.getKey());
                }
            }
            if (!noFailures) {
                evaluation.addFailure(Tag.USAGE,
                        "Quick settings shortcut targets have not been active enough times");
            }
        }
    }
}
