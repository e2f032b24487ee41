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
		AccessState as = sl.getAccessState();
		// Without the grant no tip is offered, and the requested check is skipped.
		if (!as.isGranted()) {
			bld.addFailure(Tag.HARDWARE, "Fingerprint is not available");
		} else {
			// isRequested returning true counts as the feature already being set up.
			if (as.isRequested()) {
				bld.addFailure(Tag.GOAL, "Fingerprint is already enabled");
			}
			if (!bld.hasFailures()) {
				bld.addMessage(new FingerprintTip());
			}
		}

	}
}
