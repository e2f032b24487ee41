/*
 * Decides whether to offer the enriched calling tip through a chain of checks on one
 * Evaluation.Builder. The calling package must be installed and must have logged an enhanced-call
 * event in the last three days. None of the listed plugin packages may have logged a feature-use
 * event, and one of those calls must match a call found by the app usage source. Each failed check
 * adds a tagged failure and blocks the tip; on success the tip is built from the matched
 * component's packageName.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageSource;
import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EnrichedCallingRule extends MessageEvaluator {
	static final String[] RCID_PACKAGES = new String[] {
			"com.velnenor.holla.rcid",
			"com.velnenor.imscp.plugin.livesketch",
			"com.velnenor.imscp.plugin.sharelocation",
	};

	/**
	 * Three days in milliseconds, used as the look-back for enhanced-call events.
	 */
	static final long CALL_WINDOW = TimeUnit.DAYS.toMillis(3);

	public EnrichedCallingRule() {
		super("enrichedCalling");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		AppUsageRepository aur = sl.getAppUsageRepository();
		EventStore evs = sl.getEventStore();
		AppUsageSource source = sl.getAppUsage();
		if (!aur.isAppInstalled("com.velnenor.holla.rcid")) {
			bld.addFailure(Tag.PACKAGE, "RCID not installed");
		} else {
			List<EventStore.EventRecord> records = evs.getEvents("com.velnenor.holla.rcid", "EC_Enabled_Call", CALL_WINDOW);
			if (records.isEmpty()) {
				bld.addFailure(Tag.CONTRIBUTION, "No calls with EC support has been made");
			} else {
				long now = TimeUtils.nowMillis();
				for (String p : RCID_PACKAGES) {
					// Stops at the first package with a feature event, so at most one GOAL failure
					// is added here.
					if (evs.countEvents(p, "EC_Feature", now) > 0) {
						bld.addFailure(Tag.GOAL, "Used " + p);
						break;
					}
				}
			}
			// An empty record list has already added a failure, so the loop below only ever runs
			// over a non-empty list.
			if (!bld.hasFailures()) {
				AppUsageSource.ComponentName2 comp = null;
				// Uses the first record whose time matches a call with a contact. If none resolves, no
				// tip is offered.
				for (EventStore.EventRecord r : records) {
					// The 20000 ms tolerance allows up to a 20-second gap between the event time
					// and the end of a call.
					comp = source.findCallEndingNear(r.time, 20000);
					if (comp != null) {
						break;
					}
				}
				if (comp == null) {
					bld.addFailure(Tag.CONTRIBUTION, "Could not find contact");
				} else {
					bld.addMessage(new EnrichedCallingTip(comp.packageName));
				}
			}
		}
	}
}
