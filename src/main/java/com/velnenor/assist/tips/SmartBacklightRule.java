/*
 * Decides whether to suggest the backlight feature. It checks, in this order, that the feature's
 * guidance activity is installed, that its setting has never been written, and that the screen was
 * switched off and quickly back on at least twice in the last three days. Screen-off and screen-on
 * events are fetched separately, merged, sorted by time and paired up by countQuickToggles. The
 * tip is added only when the evaluation builder holds no failures after all checks.
 */
package com.velnenor.assist.tips;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.TimeUtils;

/**
 * Evaluator for turning on Smart Backlight.
 *
 * Condition for triggering
 * <ul>
 * <li>Intelligent backlight not used before</li>
 * <li>Intelligent backlight not enabled</li>
 * <li>At least {@value #SMART_BACKLIGHT_USAGE_THRESHOLD} quick screen turn ons within the last three days</li>
 * </ul>
 */
public class SmartBacklightRule extends MessageEvaluator {

    /**
     * The event query window and the cutoff computed inside countQuickToggles both use this
     * three-day span.
     */
    private static final long ROLLING_WINDOW_MILLIS = 3 * TimeUtils.DAY_MILLIS;
    /**
     * An off-to-on gap up to this many milliseconds counts as quick; the bound is inclusive, so a
     * gap of exactly 3000 ms counts.
     */
    private static final long MAX_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(3);
    private static final int SMART_BACKLIGHT_USAGE_THRESHOLD = 2;

    public SmartBacklightRule() {
        super("smartBacklightControlV2");
    }

    /**
     * Sorts the given list in place by timestamp, then pairs each SCREEN_ON with the earliest
     * unmatched SCREEN_OFF before it. A SCREEN_OFF that arrives while another is already pending
     * is ignored. Every SCREEN_ON clears the pending one, whether or not it counted. Example: off
     * at 10000, off at 11000, on at 12500 gives 12500 - 10000 = 2500, which is at most 3000, so
     * the count is one.
     */
    static int countQuickToggles(List<Event> events, long maxInterval) {
        // Taken from the wall clock at call time, so any returned event older than three days at
        // this moment is skipped by the loop.
        long minimum = System.currentTimeMillis() - ROLLING_WINDOW_MILLIS;

        events.sort(new Comparator<Event>() {
            @Override
            public int compare(Event l, Event r) {
                return Long.compare(l.timestamp, r.timestamp);
            }
        });

        int count = 0;
        long screenOffTimestamp = 0;
        for (Event ev : events) {
            if (ev.timestamp >= minimum) {
                // Zero marks that no screen-off is pending. A SCREEN_ON seen in this state is
                // compared against 0, so its gap is its whole timestamp and it fails any short
                // interval.
                boolean looking = (screenOffTimestamp == 0);
                if (ev.type == EventType.SCREEN_OFF && looking) {
                    screenOffTimestamp = ev.timestamp;
                } else if (ev.type == EventType.SCREEN_ON) {
                    if (withinInterval(ev.timestamp, screenOffTimestamp, maxInterval)) {
                        count++;
                    }
                    screenOffTimestamp = 0;
                }
            }
        }
        return count;
    }

    private static boolean withinInterval(long on, long off, long duration) {
        return (on - off) <= duration;
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> states, Evaluation.Builder builder) {

        AppUsageRepository appUsage = locator.getAppUsageRepository();
        ZenSettings settings = locator.getZenSettings();

        // A missing guidance activity ends evaluation with a single failure; none of the setting
        // or usage checks run.
        if (!appUsage.hasActivity("com.velnenor.intelligent.backlight",
                "com.velnenor.intelligent.backlight.SmartBacklightGuidance")) {
            builder.addFailure(Tag.PACKAGE, "Feature does not exist");
        }else {

            // Null means the setting was never written, which is the only case that adds no
            // failure here.
            String tipSetting = settings.getSettingString("intelligent_backlight");

            if ("1".equals(tipSetting)) {
                builder.addFailure(Tag.GOAL, "Already enabled");
            } else if (tipSetting != null) {
                // The setting was enabled earlier or disabled by the owner
                builder.addFailure(Tag.SETTING, "Has been used before");
            }

            // The order of the two batches does not matter, because countQuickToggles sorts the
            // merged list.
            List<Event> events = new ArrayList<>();
            events.addAll(locator.getEventSource().getEventsFor(EventType.SCREEN_OFF, ROLLING_WINDOW_MILLIS));
            events.addAll(locator.getEventSource().getEventsFor(EventType.SCREEN_ON, ROLLING_WINDOW_MILLIS));

            int quickTogglesCount = countQuickToggles(events, MAX_INTERVAL_MILLIS);
            // With the threshold at 2, counts of 0 or 1 fail, and the message reads, for example,
            // "(1/2)".
            if (quickTogglesCount < SMART_BACKLIGHT_USAGE_THRESHOLD) {
                String message = String.format("Not enough quick screen turn ons (%s/%s)",
                        quickTogglesCount, SMART_BACKLIGHT_USAGE_THRESHOLD);
                builder.addFailure(Tag.USAGE, message);
            }

            // Setting and usage failures accumulate, so any one of them holds back the tip.
            if (!builder.hasFailures()) {
                builder.addMessage(new SmartBacklightTip());
            }
        }
    }

}
