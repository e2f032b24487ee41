/*
 * Suggests blocking app notifications when third-party notification volume has risen lately.
 * doEvaluate queries notification-posted events over 21 days and keeps only
 * NotificationPostedEvent instances. It drops ignored packages and stale entries, then counts
 * those posted in the last two days. That count is compared with an absolute floor and with the
 * three-week daily mean.
 */
package com.velnenor.assist.tips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.NotificationPostedEvent;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.TimeUtils;

/**
 * Notification block rule
 */
public class NotificationsBlockRule extends MessageEvaluator {

    /**
     * Matched with String.startsWith, and "android" has no trailing dot, so any package whose name
     * begins with those letters is dropped too.
     */
    private static final String[] ignoredPackagePrefixes = { "com.velnenor.",
        "com.sonyericsson.", "com.google.", "android", "com.android.", };

    public NotificationsBlockRule() {
        super("notificationsBlockV2");
    }

    /**
     * The cutoff is inclusive: an event posted exactly at the cutoff counts as recent.
     */
    private int countRecent(final ArrayList<NotificationPostedEvent> events, final long cutoff) {
        int count = 0;
        for (NotificationPostedEvent event : events) {
            if (event.postTime >= cutoff) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes entries from the passed list in place through the iterator and returns that same
     * list, which is why the caller can ignore the result.
     */
    private ArrayList<NotificationPostedEvent> removeIgnoredOrStale(
        final ArrayList<NotificationPostedEvent> notes) {
        final long staleCutoff = TimeUtils.nowMillis() - (21 * TimeUtils.DAY_MILLIS);

        Iterator<NotificationPostedEvent> it = notes.iterator();
        while (it.hasNext()) {
            NotificationPostedEvent event = it.next();
            if (startsWithAny(event.packageName, ignoredPackagePrefixes) ||
                event.postTime < staleCutoff) {
                it.remove();
            }
        }
        return notes;
    }

    /**
     * Events of any other class are skipped, so a mixed list yields only the notification subset.
     */
    private ArrayList<NotificationPostedEvent> selectNotificationEvents(final List<Event> matched) {
        ArrayList<NotificationPostedEvent> notes = new ArrayList<>();
        for (Event event : matched) {
            if (event instanceof NotificationPostedEvent) {
                notes.add((NotificationPostedEvent) event);
            }
        }
        return notes;
    }

    private boolean startsWithAny(final String packageName, final String[] prefixes) {
        boolean startsWithAny = false;
        for (String pfx : prefixes) {
            if (packageName.startsWith(pfx)) {
                startsWithAny = true;
                break;
            }
        }
        return startsWithAny;
    }

    @Override
    protected void doEvaluate(final ServiceLocator locator,
                              final Set<StateRecord> stateEvents,
                              final Evaluation.Builder eb) {

        final long recentCutoff = TimeUtils.nowMillis() - (2 * TimeUtils.DAY_MILLIS);

        // getting all NotificationPostedEvents of the last 21 days
        List<Event> matched = locator.getEventSource().getEventsFor(EventType.NOTIFICATION_POSTED,
                21 * TimeUtils.DAY_MILLIS);

        // 1. keep only third-party notifications from the last three weeks
        ArrayList<NotificationPostedEvent> notes = selectNotificationEvents(matched);
        removeIgnoredOrStale(notes);

        /* 2. need 30 notifications per 2 days minimum
         *    notifications is empty if all notifications are stale OR belong to
         *    one of the ignoredPackagePrefixes */
        final int minNotificationsPerTwoDays = 30;
        int recent = countRecent(notes, recentCutoff);

        // An empty list always has a recent count of 0, so it fails on the count as well.
        // Returning here skips the mean test and records a single USAGE failure.
        if (notes.isEmpty() || recent < minNotificationsPerTwoDays) {
            eb.addFailure(Tag.USAGE, "Not enough notifications.");
            return;
        }

        // 3. the recent daily mean must be at least 10% above the three-week daily mean
        double meanPerDayRecent = (double) recent / 2; // per day over two days
        double meanPerDayStale = (double) notes.size() / 21; // per day over three weeks

        // Example: 40 recent and 84 total give 20 per day against 4 × 1.1 = 4.4, so the rule
        // passes. 30 recent and 300 total give 15 against about 14.29 × 1.1 ≈ 15.71, so it fails.
        // Recent notifications are also counted in the three-week total.
        if (meanPerDayRecent < meanPerDayStale * 1.1) {
            eb.addFailure(Tag.USAGE_2, "Mean is too low.");
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new NotificationsBlockTip());
        }
    }
}
