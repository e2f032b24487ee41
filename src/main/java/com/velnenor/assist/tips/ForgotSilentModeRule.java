/*
 * Offers the silent mode tip when the phone has been left on silent for a while and calls were
 * missed. All three checks run and add their failures to the same builder, and the tip is added
 * only if none failed.
 */
package com.velnenor.assist.tips;

import android.media.AudioManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.probe.rules.AppUsageSource;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ForgotSilentModeRule extends MessageEvaluator {
	static final long SILENT_WINDOW = TimeUnit.DAYS.toMillis(7);
	static final long MIN_SILENT_TIME = TimeUnit.DAYS.toMillis(2);

	public ForgotSilentModeRule() {
		super("forgotSilentMode");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		AppUsageSource aus = sl.getAppUsage();
		EventSource eventSource = sl.getEventSource();

		// A count of zero or less within the seven-day window is treated as no missed calls.
		if (aus.countMissedCalls(SILENT_WINDOW) <= 0) {
			bld.addFailure(Tag.USAGE, "No missed calls");
		}
		List<Event> events = eventSource.getEventsFor(EventType.RINGER_MODE, SILENT_WINDOW);
		if (!events.isEmpty()) {
			// The first event is read as the most recent ringer mode.
			int latestRingerMode = ((RingerModeEvent) events.get(0)).mode;
			if (latestRingerMode != AudioManager.RINGER_MODE_SILENT) {
				bld.addFailure(Tag.MONITOR, "Not silent now");
			} else {
				// Example: silent mode set 36 hours ago gives 36 h, which is below the 48 h
				// minimum, so the check fails.
				long silentMs = TimeUtils.nowMillis() - events.get(0).timestamp;
				if (silentMs < MIN_SILENT_TIME) {
					bld.addFailure(Tag.MONITOR_2, "Not silent long enough");
				}
			}
		} else {
			bld.addFailure(Tag.MONITOR_3, "No ringer mode events");
		}
		if (!bld.hasFailures()) {
			bld.addMessage(new ForgotSilentModeTip());
		}
	}
}
