/*
 * Offers the hotspot tip to users who use a fair amount of mobile data but have not used
 * tethering. Failures accumulate from four checks: tethered data over the last month, any recorded
 * visit to the hotspot settings, a current roaming state, and total mobile data under
 * HotspotTip.DATA_LIMIT.
 */
package com.velnenor.assist.tips;

import android.app.usage.NetworkStats;
import android.net.ConnectivityManager;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.RoamingState;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HotspotRule extends MessageEvaluator {

	private static final long DATA_WINDOW = TimeUtils.MONTH_MILLIS;

	public HotspotRule() {
		super("hotspot");
	}

	@Override
	public Set<StateType> getMonitors() {
		// Declares roaming as a monitored state; the loop in doEvaluate reads records of that type
		// from states.
		return Collections.unmodifiableSet(EnumSet.of(StateType.ROAMING_ON));
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		long dataUsage = sl.getModeSettings().getDataUsage(ConnectivityManager.TYPE_MOBILE, DATA_WINDOW,
				NetworkStats.Bucket.UID_TETHERING);
		if (dataUsage > 0) {
			bld.addFailure(Tag.GOAL, "Used Hotspot data");
		}
		List<ProbeEntry> usedList = sl.getTipEventSource().getTips(ProbeType.HOTSPOT_USAGE_SETTING);
		if (!usedList.isEmpty()) {
			bld.addFailure(Tag.GOAL, "Used Hotspot settings");
		}
		for (StateRecord state : states) {
			// The && tests the type before the cast, so only roaming records are cast.
			if (state.type == StateType.ROAMING_ON &&
					RoamingState.RoamingStatus.ROAMING == ((RoamingState) state).status) {
				bld.addFailure(Tag.USAGE_2, "Currently roaming");
			}
		}
		long totalDataUsage = sl.getModeSettings().getDataUsage(ConnectivityManager.TYPE_MOBILE, DATA_WINDOW);
		// Example: 150 MB used is 157,286,400 bytes, below 209,715,200, so the check fails with
		// "150.0/200.0 MB"; dividing by 1 << 20 turns bytes into MB.
		if (HotspotTip.DATA_LIMIT > totalDataUsage) {
			bld.addFailure(Tag.USAGE, String.format(Locale.ENGLISH, "Data usage is below limit (%.1f/%.1f MB)",
					(totalDataUsage / (double) (1 << 20)),
					(HotspotTip.DATA_LIMIT / (double) (1 << 20))));
		}
		if (!bld.hasFailures()) {
			bld.addMessage(new HotspotTip());
		}
	}
}
