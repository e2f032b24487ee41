/*
 * Scores each unused app taking at least 15,000,000 bytes and adds an AppStorageDrainerTip for
 * every app with a positive score to the shared evaluation builder. The score averages a storage
 * weight from the nested Relevance table with an age weight from UnusedAgeRelevance. Failures are
 * recorded when no unused app exists or none qualifies, and a TimeoutException stops the loop once
 * isTimedOut reports true.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Evaluates unused apps that take up at least 15MB of storage.
 * <p>
 * Final score: (age relevance + storage relevance) / 2
 */
public class AppOldTip extends UnusedAppTip {

    public AppOldTip() {
        super("appOld");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> data,
            MessageEvaluator.Evaluation.Builder evaluation) throws TimeoutException {
        // The parent's evaluation runs first, into the same builder.
        super.doEvaluate(locator, data, evaluation);

        AppUsageRepository appUsage = locator.getAppUsageRepository();
        long now = TimeUtils.nowMillis();
        final List<AppUsageRepository.AppInfo> unusedApps = appUsage.getUnusedApps(windowMillis, 30);

        if (unusedApps.isEmpty()) {
            evaluation.addFailure(Tag.USAGE, "No unused app found");
        } else {
            boolean foundOldApps = false;
            for (AppUsageRepository.AppInfo info : unusedApps) {
                long deltaT = now - info.lastTimeUsed;
                long storageSize = appUsage.getStorageSize(info.packageName);
                Logger.debug("appOld", "storage: " + storageSize);
                // This cut equals the LOW_RELEVANCE threshold, so every app that passes gets a
                // storage weight of at least 0.5.
                if (storageSize >= 15000000) {
                    double storageRelevance = Relevance.relevanceFor(storageSize);
                    double ageRelevance = UnusedAgeRelevance.weightForAge(deltaT);
                    // Example: 40,000,000 bytes gives 0.7, being below 60,000,000 but at least
                    // 30,000,000; with an age weight of 0.5 the score is (0.7 + 0.5) / 2 = 0.6.
                    double relevance = (storageRelevance + ageRelevance) / 2;
                    Logger.debug("appOld", info.packageName
                            + " relevance: " + relevance
                            + " (" + ageRelevance + "+" + storageRelevance + ") / 2");

                    if (Double.compare(relevance, 0) > 0) {
                        foundOldApps = true;
                        evaluation.addMessage(new AppStorageDrainerTip(
                                info.packageName, info.label, relevance));
                    }
                }
                // Checked after each app, skipped ones included, so a long list is cut short
                // between apps.
                if (isTimedOut()) {
                    throw new TimeoutException(
                            "Time out in appOld processing " + info.packageName);
                }
            }
            if (!foundOldApps) {
                evaluation.addFailure(Tag.USAGE, "None of the unused apps has drained storage");
            }
        }
    }

    /**
     * Relevance based on app size in bytes.
     * It has three slots 60MB, 30MB and 15MB. Smaller apps get no relevance.
     */
    enum Relevance {
        HIGH_RELEVANCE(60 * 1000 * 1000, 1.0d),
        MEDIUM_RELEVANCE(30 * 1000 * 1000, 0.7d),
        LOW_RELEVANCE(15 * 1000 * 1000, 0.5d);

        private final long threshold;
        private final double weight;

        Relevance(long size, double relevance) {
            threshold = size;
            weight = relevance;
        }

        /** Returns a relevance weight for the given app size. */
        protected static double relevanceFor(long storage) {
            // values() follows declaration order, highest threshold first, so the first threshold
            // met wins: 20,000,000 bytes misses 60,000,000 and 30,000,000 and returns 0.5.
            for (Relevance r : values()) {
                if (storage >= r.threshold) {
                    return r.weight;
                }
            }
            return 0;
        }
    }
}
