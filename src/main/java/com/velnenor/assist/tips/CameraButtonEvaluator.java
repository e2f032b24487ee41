/*
 * Decides whether to suggest the camera hardware button by checking that key code 27 is supported,
 * that the camera package is installed, and that recorded launch_trigger events show frequent
 * camera use with no earlier key or lockscreen launch. The first two checks form an else-if chain,
 * so at most one of them fails and the event history is read only when both pass. A key or
 * lockscreen launch ends evaluation at once; otherwise recent and total counts are compared with 5
 * and 30.
 */
package com.velnenor.assist.tips;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.probe.rules.InterruptionFilter;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

/**
 * Evaluator class for {@link CameraButtonTip}. The criteria for showing the tip:
 * <ul>
 *     <li>Camera hardware key support</li>
 *     <li>Camera app is installed</li>
 *     <li>Camera has never been launched with HW_KEY_OTHER or HW_KEY_SLEEP_OR_LOCK</li>
 *     <li>Has not launched camera through lockscreen</li>
 *     <li>>= 5 camera launches during the last three days</li>
 *     <li>>= 30 camera launches in total</li>
 * </ul>
 */
public class CameraButtonEvaluator extends MessageEvaluator {

    /**
     * Three days, 259,200,000 ms; launches strictly younger than this count as recent.
     */
    static final long recentWindowMs = TimeUnit.DAYS.toMillis(3);
    public CameraButtonEvaluator() {
        super("cameraHardwareButton");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator,
            Set<StateRecord> toIgnore, MessageEvaluator.Evaluation.Builder evaluation) {
        InterruptionFilter control = locator.getInterruptionFilter();
        AppUsageRepository apps = locator.getAppUsageRepository();
        EventStore events = locator.getEventStore();

        // 27 is the camera key code
        if (!control.hasKey(27)) {
            evaluation.addFailure(Tag.HARDWARE, "Not supported");
        } else if (!apps.isAppInstalled("com.sonyericsson.android.camera")) {
            evaluation.addFailure(Tag.PACKAGE, "Camera not installed");
        } else {
            long now = TimeUtils.nowMillis();
            List<EventStore.EventRecord> launchTriggers = events.getEvents("com.sonyericsson.android.camera",
                    "launch_trigger", now);

            // An empty history records a parse failure and returns early, so the count thresholds
            // are never checked.
            if (launchTriggers.isEmpty()) {
                evaluation.addFailure(Tag.CONTRIBUTION_PARSE, "No contribution events");
                return;
            }

            int totalPresses = 0;
            int recentPresses = 0;
            for (EventStore.EventRecord event : launchTriggers) {
                // A single matching event anywhere in the history ends evaluation, even after
                // earlier events were counted, and no count failure is recorded.
                if ("HW_KEY_OTHER".equals(event.value) || "HW_KEY_SLEEP_OR_LOCK".equals(event.value)) {
                    evaluation.addFailure(Tag.GOAL, "Hardware button already used");
                    return;
                }

                if ("SHORTCUT_LOCKSCREEN".equals(event.value)) {
                    evaluation.addFailure(Tag.BUG, "lockscreen");
                    return;
                }

                long timeSince = now - event.time;
                // Events stamped after now give a negative age and are counted in the total but
                // not as recent.
                if ((timeSince >= 0) && (timeSince < recentWindowMs)) {
                    recentPresses++;
                }
                totalPresses++;
            }

            // Example: 4 recent and 12 total launches record both failures, (4/5) and (12/30);
            // each threshold is checked independently.
            final int recentMatch = 5;
            if (recentPresses < recentMatch) {
                String message = String.format("Not enough camera launches recently (%s/%s)",
                        recentPresses, recentMatch);
                evaluation.addFailure(Tag.CONTRIBUTION_MATCH, message);
            }

            final int totalMatch = 30;
            if (totalPresses < totalMatch) {
                String message = String.format("Minimum camera launches not met (%s/%s)",
                        totalPresses, totalMatch);
                evaluation.addFailure(Tag.CONTRIBUTION_MATCH_2, message);
            }

            if (!evaluation.hasFailures()) {
                evaluation.addMessage(new CameraButtonTip());
            }
        }
    }
}
