/*
 * Fetches the current weather through a LocationFetcher and returns it as a Size of temperature
 * and feels-like temperature, both in Celsius. It returns null when the weather status is
 * unsuccessful, and also when a ClientException is caught, after logging its message.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;

import com.google.android.gms.awareness.snapshot.WeatherResult;
import com.google.android.gms.awareness.state.Weather;

import com.velnenor.assist.app.location.LocationFetcher;
import com.velnenor.assist.core.probe.google.ClientException;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.util.Logger;

/**
 * Responsible for Awareness weather getting.
 */
public class AwarenessSignal implements ScheduleProvider {
    private static final String TAG = "AwarenessImpl";
    private final Context context;

    public AwarenessSignal(Context context) {
        this.context = context;
    }

    @Override
    public Size getWeather() {
        // Try-with-resources closes the fetcher on every exit, including the early return with the
        // weather.
        try (LocationFetcher fetcher = new LocationFetcher(context)) {
            fetcher.connect();
            WeatherResult weatherResult = fetcher.getWeather();
            if (weatherResult.getStatus().isSuccess()) {
                Weather weather = weatherResult.getWeather();
                return new Size(weather.getTemperature(Weather.CELSIUS),
                        weather.getFeelsLikeTemperature(Weather.CELSIUS));
            }
        } catch (ClientException e) {
            Logger.warn(TAG, e.getMessage());
        }
        return null;
    }
}
