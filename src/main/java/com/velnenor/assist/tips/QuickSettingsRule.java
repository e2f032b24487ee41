package com.velnenor.assist.tips;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.Tag;

/**
 * A tip that refers to the quick settings panel.
 *
 * Suppressed if a matching quick settings visibility entry was recorded within the lookback period.
 */
public class QuickSettingsRule extends MessageEvaluator {

    public static final long lookbackMillis = TimeUnit.DAYS.toMillis(30L);

    public QuickSettingsRule() {
        super("quickSettings");
    }

    @Override
    protected void doEvaluate(final ServiceLocator locator,
                              final Set<StateRecord> stateEvents,
                              final Evaluation.Builder eb) {

        // look for a quick settings visibility entry with the expected value
        List<ProbeEntry> overviews = locator.getTipEventSource().getTipsSince(ProbeType.QUICK_SETTINGS_VISIBLE,
            lookbackMillis);

        for (ProbeEntry entry : overviews) {
            if ("111,100".equals(entry.extra)) {
                eb.addFailure(Tag.GOAL, "Quick settings panel have been shown");
                break;
            }
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new QuickSettingsTip());
        }

    }
}
