package com.velnenor.assist.app.location;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.WeatherResult;
import com.google.android.gms.common.api.PendingResult;
import com.velnenor.assist.app.util.DebugLog;
import com.velnenor.assist.core.probe.google.ClientException;
import com.velnenor.assist.core.probe.google.GoogleApiConnection;
import com.velnenor.assist.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * Handles location requests via play services.
 */
public class LocationFetcher extends GoogleApiConnection {
    /**
     * Five seconds.
     */
    private static final long DEFAULT_TIMEOUT_MS = TimeUtils.SECOND_MILLIS * 5L;

    /**
     * Constructor.
     * @param context An activity or application context.
     */
    public LocationFetcher(Context context) {
        super(context);
    }

    /**
     * Permission is not checked here; a SecurityException is turned into ClientException.
     */
    @SuppressLint("MissingPermission")
    private PendingResult<WeatherResult> requestWeather() throws ClientException {
        try {
            return Awareness.SnapshotApi.getWeather(getClient());
        } catch (SecurityException e) {
            throw new ClientException(e.getMessage());
        }
    }

    /**
     * Get the weather at the user location, blocks until it is resolved with default timeout.
     * @return The weather result.
     */
    public WeatherResult getWeather() throws ClientException {
        return getWeatherWithTimeout(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Get the weather at the user location, blocks until the weather is resolved.
     * Does not block forever in case no weather data arrives.
     * @return The weather result.
     * @param msTimeout The timeout value to wait for the weather in milliseconds.
     */
    public WeatherResult getWeatherWithTimeout(long msTimeout) throws ClientException {
        // Blocks the caller, so it must run off the main thread.
        DebugLog.assertNotOnMainThread();
        // The client has to be connected before a request is made.
        checkConnected();
        // Waits at most msTimeout milliseconds for the result.
        return requestWeather().await(msTimeout, TimeUnit.MILLISECONDS);
    }
}
