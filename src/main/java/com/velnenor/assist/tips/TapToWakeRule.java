/*
 * Suggests tap to wake only when a package boolean resource reports it supported. Inside that
 * branch, it adds a failure if the wake property is already true, and another if fingerprint
 * hardware is present with enrolled prints. The tip is added only if no failure was recorded.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AccessState;
import com.velnenor.assist.probe.rules.PackageStatus;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ValueMatcher;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

/**
 * Offers tap to wake only when the device supports it, it is off, and fingerprint hardware is not
 * both detected and enrolled.
 */
public class TapToWakeRule extends MessageEvaluator {

    public TapToWakeRule() {
        super("tapToWakeUp");
    }

    @Override
    protected void doEvaluate(
            ServiceLocator locator, Set<StateRecord> states, Evaluation.Builder builder) {

        AccessState fingerprint = locator.getAccessState();
        ValueMatcher properties = locator.getValueMatcher();
        // Any status other than TRUE counts as unsupported, and the remaining checks are skipped.
        if (locator.getPackageStatus().getBoolResource("config_enable_easy_wakeup_mode") != PackageStatus.Status.TRUE) {
            builder.addFailure(Tag.HARDWARE, "Easy wakeupDefaultProcess not available");
        } else {
            if (properties.getBooleanProperty("persist.sys.touch.easywakeup")) {
                builder.addFailure(Tag.GOAL, "Easy wakeupDefaultProcess already enabled");
            }

            // Both conditions are needed; hardware with no enrolled prints does not block the tip.
            if (fingerprint.isHardwareDetected() && fingerprint.hasEnrolledFingerprints()) {
                builder.addFailure(Tag.SETTING, "Fingerprint enabled");
            }

            if (!builder.hasFailures()) {
                builder.addMessage(new TapToWakeTip());
            }
        }
    }
}
