/*
 * Finds apps unused over the 30-day window that still produced at least 10 notifications, and
 * offers an AppNotificationSpamNotificationTip for each. An app's count is the notifications
 * currently shown by NotificationSource plus its NOTIFICATION_POSTED events inside the window.
 * Confidence is the average of the SpamRelevance weight for that count and the UnusedAgeRelevance
 * weight for the time since last use. The largest count seen goes into the failure text when no
 * tip is added, and super.doEvaluate starts the deadline checked after each app.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.NotificationPostedEvent;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppInfo;
import com.velnenor.assist.probe.rules.NotificationSource;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tag;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public class AppNotificationSpamTip extends UnusedAppTip {

    public AppNotificationSpamTip() {
        super("appNotificationSpam");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> state,
            Evaluation.Builder builder) throws TimeoutException {
        // Must run first so that isTimedOut has a deadline to read.
        super.doEvaluate(locator, state, builder);
        AppUsageRepository appUsageRepository = locator.getAppUsageRepository();
        NotificationSource notificationSource = locator.getNotificationSource();
        // Fetched once with an unbounded lookback, then filtered per app against the window start
        // below instead of being queried per app.
        List<Event> notificationPosted = locator.getEventSource().getEventsFor(
                EventType.NOTIFICATION_POSTED, Long.MAX_VALUE);

        long currentTime = TimeUtils.nowMillis();
        List<AppInfo> unusedApps = appUsageRepository.getUnusedApps(windowMillis, 30);
        if (unusedApps.isEmpty()) {
            builder.addFailure(Tag.USAGE, "No unused app found");
            return;
        }
        // Also read once; each app scans the whole list, so the work grows with apps times
        // notifications.
        List<NotificationSource.StatusNotification> notifications
                = notificationSource.getNotifications();

        boolean added = false;
        int maxNotificationCount = 0;
        for (AppInfo unusedApp : unusedApps) {
            int notificationCount = 0;
            for (NotificationSource.StatusNotification notification : notifications) {
                if (unusedApp.packageName.equals(notification.packageName)) {
                    notificationCount += 1;
                }
            }
            // count the app's NOTIFICATION_POSTED events within the window
            long oldestTime = currentTime - windowMillis;
            for (Event event : notificationPosted) {
                // Assumes every NOTIFICATION_POSTED event is a NotificationPostedEvent; any other
                // type throws ClassCastException.
                NotificationPostedEvent e = (NotificationPostedEvent) event;
                // Keeps events with postTime at or after oldestTime, so an event posted exactly at
                // the window start is counted.
                if (!(e.postTime < oldestTime)
                        && unusedApp.packageName.equals(e.packageName)) {
                    notificationCount += 1;
                }
            }
            Logger.debug("appNotificationSpam", unusedApp.packageName
                    + " notification count: " + notificationCount);
            // Example: 3 shown notifications plus 22 posted events give 25, which maps to 0.7.
            // With an app last used 40 days ago (0.5), confidence is (0.5 + 0.7) / 2 = 0.6.
            if (notificationCount >= 10) {
                double spamRelevance = SpamRelevance.weightForCount(notificationCount);
                double ageRelevance = UnusedAgeRelevance.weightForAge(
                        currentTime - unusedApp.lastTimeUsed);
                double confidence = (ageRelevance + spamRelevance) / 2.0;
                Logger.debug("appNotificationSpam", unusedApp.packageName + " relevance: " + confidence + " ("
                        + ageRelevance + "+" + spamRelevance + ") / 2");
                if (Double.compare(confidence, 0) > 0) {
                    added = true;
                    builder.addMessage(new AppNotificationSpamNotificationTip(
                            unusedApp.packageName, confidence));
                }
            }
            // Updated for every app, including those that produced a tip, so the failure text
            // reports the highest count among all apps processed.
            maxNotificationCount = Integer.max(maxNotificationCount, notificationCount);

            // When this fires, tips already added stay in the builder and the exception ends the
            // evaluation.
            if (isTimedOut()) {
                throw new TimeoutException(
                            "Time out in appNotificationSpam processing " + unusedApp.packageName);
            }
        }

        // For example, if the busiest unused app had 7 notifications, the text reads "Unused app
        // has got at most 7/10 notifications".
        if (!added) {
            builder.addFailure(Tag.USAGE, "Unused app has got at most "
                    + maxNotificationCount + "/10 notifications");
        }
    }

    /**
     * Decreasing mapping from notification count to relevance.
     */
    enum SpamRelevance {
        /**
         * Ordered with the highest threshold first because weightForCount returns the first match.
         */
        HIGH_RELEVANCE(40, 1),
        MEDIUM_RELEVANCE(20, 0.7),
        LOW_RELEVANCE(10, 0.5);

        private final int threshold;
        private final double weight;
        SpamRelevance(int threshold, double weight) {
            this.threshold = threshold;
            this.weight = weight;
        }

        /**
         * 40 or more gives 1, 20 to 39 gives 0.7, 10 to 19 gives 0.5 and below 10 gives 0.
         */
        protected static double weightForCount(int notificationCount) {
            for (SpamRelevance c: values()) {
                if (notificationCount >= c.threshold) {
                    return c.weight;
                }
            }
            return 0;
        }
    }
}
