/*
 * Turns polarity counts and notification action counts into a message delay in milliseconds. Each
 * group gives a score in [-1, 1] and a weight that grows with how much data it holds, and the two
 * weighted scores are averaged and clamped. A positive result pulls the delay from two weeks
 * toward timingConfig.startTime and a negative one toward timingConfig.endTime. The value is then
 * cut to whole days and scaled by timingConfig.offsetY.
 */
package com.velnenor.assist.app.intelligence.delay;

import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.util.Logger;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Calculate message delay
 */
public class DelayCalculator {

    static final long TWO_WEEKS_MILLIS = TimeUnit.DAYS.toMillis(7) * 2;

    private static final float ACCEPT_POSITIVELY_S = 1.5f;
    private static final float READ_S = 1;
    private static final float ACCEPTED_S = 1;
    private static final float REJECT_S = 1.2f;
    private static final float DISMISSED_S = .8f;
    /**
     * Weighted total at which a group's weight reaches its cap of 1.
     */
    private static final int TOTAL_SCORE_THRESHOLD = 10;

    /**
     * Calculate delay
     */
    public static long calculateDelay(TimingConfig timingConfig,
                                      Map<Polarity, Integer> polarityCount,
                                      Map<NotificationAction, Integer> actionCounts) {
        float userScoreWeight = 0;
        float userScore = 0;
        // Each map must hold every key read here, since the values are unboxed. Example: POSITIVE
        // 4, NEGATIVE 2 and NEUTRAL 0 give a total of 8, a weight of 0.8 and a score of (6 - 2) /
        // 8 = 0.5.
        float totalScore = (ACCEPT_POSITIVELY_S * polarityCount.get(Polarity.POSITIVE))
                + (READ_S * polarityCount.get(Polarity.NEGATIVE))
                + (ACCEPTED_S * polarityCount.get(Polarity.NEUTRAL));
        if (0f < totalScore) {
            userScoreWeight = Math.min(1f, totalScore / TOTAL_SCORE_THRESHOLD);
            userScore = (ACCEPT_POSITIVELY_S * polarityCount.get(Polarity.POSITIVE))
                    - (READ_S * polarityCount.get(Polarity.NEGATIVE));
            userScore /= totalScore;
        }
        float actionScoreWeight = 0;
        float actionScore = 0;
        float totalCount = 0;
        // Example: REJECT 1, ACCEPT_POSITIVE 3, ACCEPT 2 and DISMISS 5 give a total of 10.8, a
        // weight of 1 and a score of (2.4 + 2 - 4) / 10.8, about 0.04.
        totalCount += (actionCounts.get(NotificationAction.REJECT)
                + actionCounts.get(NotificationAction.ACCEPT_POSITIVE)) * REJECT_S;
        totalCount += actionCounts.get(NotificationAction.ACCEPT);
        totalCount += actionCounts.get(NotificationAction.DISMISS) * DISMISSED_S;
        if (0f < totalCount) {
            actionScoreWeight = Math.min(1f, totalCount / TOTAL_SCORE_THRESHOLD);
            actionScore += (actionCounts.get(NotificationAction.ACCEPT_POSITIVE)
                    - actionCounts.get(NotificationAction.REJECT)) * REJECT_S;
            actionScore += actionCounts.get(NotificationAction.ACCEPT);
            actionScore -= actionCounts.get(NotificationAction.DISMISS) * DISMISSED_S;
            actionScore /= totalCount;
        }

        float totalScoreWeight = 0;
        if ((0 < userScoreWeight) || (0 < actionScoreWeight)) {
            totalScoreWeight += userScoreWeight * userScore;
            totalScoreWeight += actionScoreWeight * actionScore;
            // Both weights are at most 1, so this divides by 2; the two examples above give (0.8 ×
            // 0.5 + 1 × 0.04) / 2, about 0.22.
            totalScoreWeight /= Math.max(1f, userScoreWeight) + Math.max(1f, actionScoreWeight);
        }
        if (1 < totalScoreWeight) {
            Logger.warn("MessageDelayCalculator", "Total score larger than 1.0: " + 1f);
            totalScoreWeight = 1;
        } else if (-1 > totalScoreWeight) {
            Logger.warn("MessageDelayCalculator", "Total score less than -1.0: " + -1f);
            totalScoreWeight = -1;
        }

        long delay = TWO_WEEKS_MILLIS;
        // At +1 the delay equals startTime, at -1 it equals endTime, and zero keeps two weeks.
        if (0 < totalScoreWeight) {
            delay -= (TWO_WEEKS_MILLIS - timingConfig.startTime) * totalScoreWeight;
        } else {
            delay += (TWO_WEEKS_MILLIS - timingConfig.endTime) * totalScoreWeight;
        }
        // Drops any partial day, so 3.7 days becomes 3 days.
        delay = TimeUnit.DAYS.toMillis(delay / TimeUnit.DAYS.toMillis(1));
        Logger.debug("MessageDelayCalculator",
                String.format(Locale.US, "Delay: %d (%d days), Total score: %.2f%n" +
                        "  User rating weight: %.2f, score: %.2f%n" +
                        "  Notification actions weight: %.2f, score: %.2f",
                        delay, TimeUnit.MILLISECONDS.toDays(delay), totalScoreWeight,
                        userScoreWeight, userScore, actionScoreWeight, actionScore));
        // Scaling happens after rounding, so the result need not be a whole number of days.
        return (long) (delay * timingConfig.offsetY);
    }
}
