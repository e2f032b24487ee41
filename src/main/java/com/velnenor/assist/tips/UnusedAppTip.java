/*
 * Base class for evaluators that scan unused apps within a shared 30-day window under a time
 * limit. doEvaluate creates a Deadline from the locator's deadline clock and checkIntervalMillis.
 * Subclasses call it first and then poll isTimedOut inside their loops. UnusedAgeRelevance turns
 * the time since last use into a weight, with thresholds at multiples of the window.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.Clock.Deadline;
import com.velnenor.assist.resources.MessageEvaluator;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Evaluator for unused apps tips.
 * It verifies if current time is less than deadline.
 */
public abstract class UnusedAppTip extends MessageEvaluator {

    // time window used to look up unused apps and their activity
    static final long windowMillis = TimeUnit.DAYS.toMillis(30);

    /**
     * One minute, passed to every Deadline this class creates.
     */
    static final long checkIntervalMillis = TimeUnit.MINUTES.toMillis(1);

    /**
     * Null until doEvaluate runs and replaced on each evaluation; calling isTimedOut before that
     * throws NullPointerException.
     */
    private Deadline deadline;

    UnusedAppTip(String internalTipName) {
        super(internalTipName);
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> state,
            Evaluation.Builder builder) throws TimeoutException {
        deadline = new Deadline(locator.getDeadlineClock(), checkIntervalMillis);
    }

    protected boolean isTimedOut() {
        return deadline.isExpired();
    }

    /**
     * Decreasing mapping from time since last use to relevance.
     */
    enum UnusedAgeRelevance {
        /**
         * Ordered with the longest threshold first because weightForAge returns the first match:
         * 120 days or more gives 1, 60 days gives 0.7 and 30 days gives 0.5.
         */
        HIGH_RELEVANCE(windowMillis * 4, 1),
        MEDIUM_RELEVANCE(windowMillis * 2, 0.7),
        LOW_RELEVANCE(windowMillis, 0.5);

        private final long thresholdMillis;
        private final double weight;
        UnusedAgeRelevance(long threshold, double weight) {
            this.thresholdMillis = threshold;
            this.weight = weight;
        }

        /**
         * The argument is an age in milliseconds despite its name; for example, 45 days returns
         * 0.5 and 10 days returns 0.
         */
        protected static double weightForAge(long currentTime) {
            for (UnusedAgeRelevance r: values()) {
                if (currentTime >= r.thresholdMillis) {
                    return r.weight;
                }
            }
            return 0;
        }
    }
}
