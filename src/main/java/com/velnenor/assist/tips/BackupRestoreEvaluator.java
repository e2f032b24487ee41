package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Evaluator for {@link BackupRestoreTip}. The criteria for showing the tip are:
 * <ul>
 *     <li>Backup data has been reported.</li>
 *     <li>No backup has been made during the last 30 days.</li>
 *     <li>Automatic backup is disabled.</li>
 * </ul>
 */
public class BackupRestoreEvaluator extends MessageEvaluator {

    /**
     * 30 days = 2,592,000,000 ms.
     */
    static final long recentWindowMs = TimeUnit.DAYS.toMillis(30);

    public BackupRestoreEvaluator() {
        super("backupRestore");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> toIgnore,
            MessageEvaluator.Evaluation.Builder evaluation) {

        // Is automated backup on?
        EventStore events = locator.getEventStore();
        // Both settings are read as strings from the latest synchub events and are parsed below.
        String autoBackup = events.getData("com.velnenor.synchub", "isAutomaticBackupEnabled");
        String backupTime = events.getData("com.velnenor.synchub", "lastSuccessfulBackupTime");

        // both values are needed
        if (autoBackup == null || backupTime == null) {
            // Returns early, so no other check runs without both values.
            evaluation.addFailure(Tag.CONTRIBUTION_PARSE, "No contribution has been made");
            return;
        }

        // Only "true" or "1" count as enabled. Evaluation continues after this failure, so several
        // failures can be recorded together.
        if ("true".equals(autoBackup) || "1".equals(autoBackup)) {
            evaluation.addFailure(Tag.GOAL, "Automatic backup is enabled");
        }

        // Has it run? if so, don't show if it hasn't been long
        try {
            // time in milliseconds since epoch
            long time = Long.parseLong(backupTime);
            // A negative timestamp skips the recency check and adds no failure here.
            if (time >= 0) {
                long deltaT = TimeUtils.nowMillis() - time;
                // A timestamp in the future gives a negative delta, which also counts as recent.
                if (deltaT < recentWindowMs) {
                    evaluation.addFailure(Tag.CONTRIBUTION_MATCH, "Backup has recently been made");
                }
            }
        } catch (NumberFormatException e) {
            // A value that is not a number is reported as corrupt rather than thrown.
            evaluation.addFailure(Tag.CONTRIBUTION_PARSE_2, "Corrupt backup data");
        }

        // The tip is added only when no earlier check recorded a failure.
        if (!evaluation.hasFailures()) {
            evaluation.addMessage(new BackupRestoreTip());
        }
    }
}
