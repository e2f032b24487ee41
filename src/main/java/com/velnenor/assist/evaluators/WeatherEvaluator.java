/*
 * Reads the current weather from the schedule provider and, when it is present, emits a WEATHER
 * probe entry stamped with the current time; when it is absent it only logs. WeatherEvent keeps
 * the Size value plus a payload of two floats, celsius then feels-like celsius, which parse reads
 * back into a new Size.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ScheduleProvider.Size;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.List;

public class WeatherEvaluator extends ProbeEvaluator {

	public WeatherEvaluator() {
		super("weather");
	}

	@Override
	protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
		Size weather = svc.getScheduleProvider().getWeather();
		if (weather != null) {
			out.add(new WeatherEvent(TimeUtils.nowMillis(), weather));
		} else {
			Logger.debug("WeatherEvaluator", "Awareness weather is null");
		}
	}

	public static class WeatherEvent extends ProbeEntry {

		public final Size weather;

		public WeatherEvent(long timestamp, Size weather) {
			super(ProbeType.WEATHER.getValue(), timestamp, serialize(weather));
			this.weather = weather;
		}

		/**
		 * Returns null after a warning when the payload does not hold two readable floats.
		 */
		public static WeatherEvent parse(long timestamp, String data) {
			try {
				TokenReader tokens = new TokenReader(data);
				// Reads celsius then feelsLikeCelsius, the same order serialize writes.
				Size weather = new Size(tokens.nextFloat(), tokens.nextFloat());
				return new WeatherEvent(timestamp, weather);
			} catch (TokenParseException e) {
				Logger.warn("WeatherEvaluator", e.getMessage());
			}
			return null;
		}

		public static String serialize(Size weather) {
			// Stored payloads carry no field names, so any change to this order needs the same
			// change in parse.
			return new TokenWriter().appendFloat(weather.celsius).appendFloat(weather.feelsLikeCelsius)
				.build();
		}
	}
}
