package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AccessState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.Set;

public class FingerprintRule extends MessageEvaluator {
	public FingerprintRule() {
		super("fingerprint");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		AccessState fingerprint = sl.getAccessState();
		// Without the hardware no tip is offered, and the enrolment check is skipped.
		if (!fingerprint.isHardwareDetected()) {
			bld.addFailure(Tag.HARDWARE, "Fingerprint is not available");
		} else {
			// hasEnrolledFingerprints returning true counts as the feature already being set up.
			if (fingerprint.hasEnrolledFingerprints()) {
				bld.addFailure(Tag.GOAL, "Fingerprint is already enabled");
			}
			if (!bld.hasFailures()) {
				bld.addMessage(new FingerprintTip());
			}
		}

	}
}
