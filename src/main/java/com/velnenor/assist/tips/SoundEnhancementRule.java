/*
 * Offers the automatic headphone tip when several conditions hold: the hardware property reports
 * support, the sound enhancement package is enabled, the feature has not been used, headphones
 * were plugged in often enough, and the settings screen was not viewed. The first two checks form
 * an else-if chain that stops at the first failure. Inside the enabled branch, the other three
 * checks all run and add failures to the same builder. filterPlugs narrows the plug events to
 * plug-ins before they are counted.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.WiredHeadphonePlugEvent;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.NumberParser;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.SoundEnhancementEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SoundEnhancementRule extends MessageEvaluator {
	private static final long HEADPHONE_WINDOW = 60 * TimeUtils.DAY_MILLIS;
	private static final int HEADPHONE_COUNT = 5;

	public SoundEnhancementRule() {
		super("ahc");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		AppUsageRepository aur = sl.getAppUsageRepository();
		// Only the exact string "yes" passes; a null or any other value fails.
		String ahc = sl.getValueMatcher().getProperty("sony.ahc.supported");
		if (!"yes".equals(ahc)) {
			bld.addFailure(Tag.HARDWARE, "AHC not supported by hardware");
		} else if (!aur.isAppEnabled("com.sonyericsson.soundenhancement")) {
			bld.addFailure(Tag.PACKAGE, "Sound Enhancement package not installed");
		} else {
			// The -1 default is taken to mean no stored status; any other number means the feature
			// has been used.
			int status = NumberParser.parseIntOrDefault(sl.getEventStore().getData("com.sonyericsson.soundenhancement", "PREF_STATUS"), -1);
			if (status != -1) {
				bld.addFailure(Tag.GOAL, "AHC feature has already been used");
			}
			EventSource es = sl.getEventSource();
			int plugs = filterPlugs(es.getEventsFor(EventType.WIRED_HEADPHONE_PLUG, HEADPHONE_WINDOW)).size();
			// Example: 4 plug-ins in 60 days gives 5 > 4 and fails with the message "4/5".
			if (HEADPHONE_COUNT > plugs) {
				bld.addFailure(Tag.MONITOR,
						String.format("Not enough wired headphone plugs, %s/%s", plugs, HEADPHONE_COUNT));
			}
			List<ProbeEntry> entries = sl.getTipEventSource().getTipsSince(ProbeType.SOUND_ENHANCEMENT, HEADPHONE_WINDOW);
			for (ProbeEntry entry : entries) {
				SoundEnhancementEvent sev = (SoundEnhancementEvent) entry;
				if (sev.levels.containsKey(SoundEnhancementEvent.SoundEnhancementType.AHC)) {
					bld.addFailure(Tag.USAGE, "AHC settings screen has been viewed");
					// One matching entry is enough, so the loop stops after adding a single
					// failure.
					break;
				}
			}
			if (!bld.hasFailures()) {
				bld.addMessage(new AutomaticHeadphoneTip());
			}
		}
	}

	// Drops headphone events whose state is not 1; events of other types are kept.
	private List<Event> filterPlugs(List<Event> plugs) {
		// Removes items in place through the iterator, so the list passed in is modified and
		// returned as the same object.
		Iterator<Event> iter = plugs.iterator();
		while (iter.hasNext()) {
			Event e = iter.next();
			boolean remove = false;
			if (e instanceof WiredHeadphonePlugEvent) {
				WiredHeadphonePlugEvent wppe = (WiredHeadphonePlugEvent) e;
				if (wppe.plugState != 1) {
					remove = true;
				}
			}
			if (remove) {
				iter.remove();
			}
		}
		return plugs;
	}
}
