/*
 * Answers call-log questions: counts of calls and of missed calls within a window in milliseconds,
 * and a lookup of a call ending near a given time within a slack.
 */
package com.velnenor.assist.probe.rules;

/**
 * An interface for statistics about calls in the call log.
 */
public interface AppUsageSource {

    int countCalls(long windowMillis);

    ComponentName2 findCallEndingNear(long timeMillis, int slackMillis);

    int countMissedCalls(long windowMillis);

    /**
     * Pairs the package and class names that findCallEndingNear returns.
     */
    class ComponentName2 {

        public final String packageName;

        public final String className;

        public ComponentName2(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

}
