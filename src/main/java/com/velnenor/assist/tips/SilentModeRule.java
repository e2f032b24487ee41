/*
 * Proposes a SilentModeTip when silent mode was switched on often in the last three days and no
 * zen rule is enabled. Both checks always run and each adds its own failure. The tip is added only
 * if neither check added one.
 */
package com.velnenor.assist.tips;

import android.media.AudioManager;

import java.util.List;
import java.util.Set;

import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.util.TimeUtils;

public class SilentModeRule extends MessageEvaluator {

    /**
     * Three days in milliseconds; the failure message divides it back into days, which gives 3.
     */
    private static final long timeWindow = 3L * TimeUtils.DAY_MILLIS;

    public SilentModeRule() {
        super("silentMode");
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator,
                              Set<StateRecord> prevState,
                              Evaluation.Builder evaluation) {
        // silent mode is used a lot
        final List<Event> events = serviceLocator.getEventSource().getEventsFor(EventType.RINGER_MODE,
                timeWindow);
        int silentModeCount = 0;
        for (final Event event : events) {
            // Every RINGER_MODE event is cast to RingerModeEvent, and only those whose mode equals
            // the platform's silent constant are counted.
            final RingerModeEvent modeEvent = (RingerModeEvent) event;
            if (AudioManager.RINGER_MODE_SILENT == modeEvent.mode) {
                silentModeCount += 1;
            }
        }
        // At least 4 silent events are needed. Example: 2 events yield "...at least 4 times, in 3
        // days, but was only activated 2 times."
        if (silentModeCount < 4) {
            final String msg = String.format("Silent mode needs to be activated at least %s " +
                    "times, in %s days, but was only activated %s times.", 4,
                    timeWindow / TimeUtils.DAY_MILLIS, silentModeCount);
            evaluation.addFailure(Tag.USAGE, msg);
        }

        // no zen rule is enabled
        String modeLabel = "Off";
        boolean isEnabled = false;
        // Stops at the first enabled rule, so only that rule's mode label is reported. With no
        // enabled rule, the label stays Off and no failure is added.
        for (final ZenSettings.ZenRuleInfo rule : serviceLocator.getZenSettings().getRules()) {
            if (rule.enabled) {
                modeLabel = ZenSettings.ZenModeLabels.getModeLabel(rule.zenMode);
                isEnabled = true;
                break;
            }
        }
        if (isEnabled) {
            evaluation.addFailure(Tag.SETTING, "Zen rule is enabled with mode: " + modeLabel);
        }
        if (!evaluation.hasFailures()) {
            evaluation.addMessage(new SilentModeTip());
        }
    }

}
