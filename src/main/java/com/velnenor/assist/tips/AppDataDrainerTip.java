/*
 * Finds apps unused over the 30-day window that still moved at least 10,000,000 bytes of mobile
 * data in that window. It offers an AppDataDrainerNotificationTip for each, with a confidence
 * score. The score is the average of a data-volume weight from DrainRelevance and an age weight
 * from UnusedAgeRelevance. super.doEvaluate starts the deadline that isTimedOut checks after every
 * app.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppInfo;
import com.velnenor.assist.probe.rules.ModeSettings;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tag;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Evaluator for unused apps that use mobile data.
 */
public class AppDataDrainerTip extends UnusedAppTip {

    private static final long minMobileTrafficBytesToConsider = 10_000_000;

    public AppDataDrainerTip() {
        super("appDataDrainer");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> state,
            Evaluation.Builder builder) throws TimeoutException {
        // Must run first, because it creates the deadline that isTimedOut reads inside the loop.
        super.doEvaluate(locator, state, builder);
        AppUsageRepository appUsageRepository = locator.getAppUsageRepository();
        ModeSettings modeSettings = locator.getModeSettings();

        long currentTime = TimeUtils.nowMillis();
        List<AppInfo> unusedApps = appUsageRepository.getUnusedApps(windowMillis, 30);
        if (unusedApps.isEmpty()) {
            builder.addFailure(Tag.USAGE, "No unused app found");
            return;
        }

        boolean added = false;
        for (AppInfo unusedApp : unusedApps) {
            long mobileTraffic = modeSettings.getMobileDataUsage(unusedApp.packageName, windowMillis);
            Logger.debug("appDataDrainer", unusedApp.packageName + " mobile traffic: " + mobileTraffic);
            // Apps under the threshold are skipped, but the timeout check below still runs for
            // them.
            if (mobileTraffic >= minMobileTrafficBytesToConsider) {
                double drainRelevance = DrainRelevance.weightForBytes(mobileTraffic);
                double ageRelevance = UnusedAgeRelevance.weightForAge(
                        currentTime - unusedApp.lastTimeUsed);
                // Example: 25,000,000 bytes gives 0.7, and an app last used 70 days ago gives 0.7
                // (at least 60 days), so confidence is 0.7. 12,000,000 bytes and 35 days give (0.5
                // + 0.5) / 2 = 0.5.
                double confidence = (ageRelevance + drainRelevance) / 2.0;
                Logger.debug("appDataDrainer", unusedApp.packageName + " relevance: " + confidence + " ("
                        + ageRelevance + "+" + drainRelevance + ") / 2");
                if (Double.compare(confidence, 0) > 0) {
                    added = true;
                    builder.addMessage(new AppDataDrainerNotificationTip(
                            unusedApp.packageName, confidence));
                }
            }

            // The check runs after each app, so at least one app is always processed. When it
            // fires, tips already added stay in the builder and the TimeoutException goes to the
            // caller.
            if (isTimedOut()) {
                throw new TimeoutException(
                            "Time out in appDataDrainer processing " + unusedApp.packageName);
            }
        }

        // Reached only when no app produced a tip; a run cut short by the timeout never gets here.
        if (!added) {
            builder.addFailure(Tag.USAGE, "None of the unused apps has drained data");
        }
    }

    /**
     * Decreasing mapping from mobile traffic to relevance.
     */
    enum DrainRelevance {
        /**
         * Constants are declared from the highest threshold down because weightForBytes returns
         * the first one met; reordering them would change the weights.
         */
        HIGH_RELEVANCE(40_000_000, 1),
        MEDIUM_RELEVANCE(20_000_000, 0.7),
        /**
         * Tied to the evaluator's cut-off, so any traffic that passes the filter gets at least
         * 0.5.
         */
        LOW_RELEVANCE(minMobileTrafficBytesToConsider, 0.5);

        private final long threshold;
        private final double weight;
        DrainRelevance(long threshold, double weight) {
            this.threshold = threshold;
            this.weight = weight;
        }

        /**
         * For example, 45,000,000 bytes returns 1 and 15,000,000 returns 0.5; anything under
         * 10,000,000 returns 0.
         */
        public static double weightForBytes(long mobileTraffic) {
            for (DrainRelevance r: values()) {
                if (mobileTraffic >= r.threshold) {
                    return r.weight;
                }
            }
            return 0;
        }
    }
}
