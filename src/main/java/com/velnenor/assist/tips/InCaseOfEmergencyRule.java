package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.Set;

/**
 * Has a single check. If wasLaunched reports true for the emergency package, the goal counts as
 * met and no tip is added.
 */
public class InCaseOfEmergencyRule extends MessageEvaluator {

	public InCaseOfEmergencyRule() {
		super("inCaseOfEmergencyV2");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		AppUsageRepository aur = sl.getAppUsageRepository();
		if (aur.wasLaunched("com.android.emergency")) {
			bld.addFailure(Tag.GOAL, "Emergency app has already been used");
		}
		if (!bld.hasFailures()) {
			bld.addMessage(new InCaseOfEmergencyTip());
		}
	}
}
