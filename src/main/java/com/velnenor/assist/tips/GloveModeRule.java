/*
 * Offers the glove mode tip when the device supports the mode, the mode is off, Play Services is
 * available and recent weather has been cold. Every check runs and adds to the same builder, so
 * one evaluation can report several failures. Cold is judged against a threshold chosen from the
 * SIM's MCC and country. The higher threshold in the listed regions lets more readings count as
 * cold.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.PackageStatus;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ScheduleProvider.Size;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.WeatherEvaluator.WeatherEvent;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GloveModeRule extends MessageEvaluator {
	private static float LOW_THRESHOLD = 4f;
	private static float HIGH_THRESHOLD = 7f;

	public GloveModeRule() {
		super("gloveMode");
	}

	@Override
	protected void doEvaluate(ServiceLocator sl, Set<StateRecord> states, Evaluation.Builder bld) {
		// Any status other than TRUE counts as unsupported.
		PackageStatus.Status gloveModeSupport = sl.getPackageStatus().getBoolResource("config_enable_glove_mode");
		// Check availability on hardware
		if (gloveModeSupport != PackageStatus.Status.TRUE) {
			bld.addFailure(Tag.HARDWARE, "Missing Glove Mode functionality");
		}
		// Check if the user enabled the feature
		if (sl.getValueMatcher().getBooleanProperty("persist.sys.touch.glove_mode")) {
			bld.addFailure(Tag.GOAL, "User is already using Glove Mode");
		}
		// Needed for weather information
		if (!sl.getFeatureToggle().isPlayServicesAvailable()) {
			bld.addFailure(Tag.PACKAGE, "Missing Google Play Services");
		}
		// Check if the MCC is an area where people wear gloves often
		String mcc = sl.getProbeState().getMcc(), country = sl.getProbeState().getSimCountryIso().toLowerCase(Locale.US);
		boolean likelyToUseGloves = mcc.equals("440") || mcc.equals("441") || country.equals("jp");
		// Example: a feels-like reading of 5 °C counts as cold with the threshold of 7 but not
		// with 4.
		float threshold = likelyToUseGloves ? HIGH_THRESHOLD : LOW_THRESHOLD;

		int days = 3;

		// Counts cold entries, not distinct or consecutive days. Three cold entries on a single
		// day satisfy coldDays >= 3.
		List<ProbeEntry> weatherEvents = sl.getTipEventSource().getTipsSince(ProbeType.WEATHER, days * TimeUtils.DAY_MILLIS);
		float feelsAverage = 0.0f;
		int coldDays = 0;
		for (ProbeEntry pe : weatherEvents) {
			if (pe instanceof WeatherEvent) {
				Size temp = ((WeatherEvent) pe).weather;
				if (temp.feelsLikeCelsius <= threshold) {
					coldDays++;
				}
				// The sum includes every weather reading, whether it counted as cold or not.
				feelsAverage += temp.feelsLikeCelsius;
			}
		}
		// Example with threshold 4 and readings of 2, 6 and 9: only one is cold, 1 < 3 fails, and
		// the message shows an average of about 5.67.
		if (coldDays < days) {
			if (weatherEvents.size() > 0) {
				// Divides by the number of entries returned and skips the division for an empty
				// list, so the average stays 0 in that case.
				feelsAverage /= weatherEvents.size();
			}
			bld.addFailure(Tag.USAGE, String.format("Not enough cold days in a row %s/%s, average feels like temperature was %s C", coldDays, days, feelsAverage));
		}
		if (!bld.hasFailures()) {
			bld.addMessage(new GloveModeTip());
		}
	}
}
