/*
 * Offers the lockscreen protection tip only when the access state reports no hardware detected and
 * the device is not already secure. Both conditions are checked and recorded as GOAL failures
 * before deciding.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.Tag;

/**
 * LockscreenProtection rule
 */
public class LockscreenProtectionRule extends MessageEvaluator {

    public LockscreenProtectionRule() {
        super("lockscreenProtection");
    }

    @Override
    protected void doEvaluate(
        final ServiceLocator locator,
        final Set<StateRecord> stateEvents,
        final Evaluation.Builder eb) {

        // Both failures share the GOAL tag, so a device failing both conditions gets two GOAL
        // entries.
        boolean hasFingerprintReader = locator.getAccessState().isHardwareDetected();
        if (hasFingerprintReader) {
            eb.addFailure(Tag.GOAL, "Fingerprint available");
        }

        ZenSettings zenSettings = locator.getZenSettings();
        if (zenSettings.isDeviceSecure()) {
            eb.addFailure(Tag.GOAL, "Already in use");
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new LockscreenProtectionTip());
        }
    }

}
