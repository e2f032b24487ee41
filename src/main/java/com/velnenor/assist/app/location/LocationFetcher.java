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
    private PendingResult<WeatherResult> requestLocation() throws ClientException {
        try {
            return Awareness.SnapshotApi.getWeather(getClient());
        } catch (SecurityException e) {
            throw new ClientException(e.getMessage());
        }
    }

    /**
     * Get the user location, blocks until the location is resolved with default timeout.
     * @return The location result.
     */
    public WeatherResult getLocation() throws ClientException {
        return getLocationWithTimeout(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Get the user location, blocks until the location is resolved.
     * Does not block forever in case no location data arrives.
     * @return The location result.
     * @param msTimeout The timeout value to wait for a location in milliseconds.
     */
    public WeatherResult getLocationWithTimeout(long msTimeout) throws ClientException {
        // Blocks the caller, so it must run off the main thread.
        DebugLog.assertNotOnMainThread();
        // The client has to be connected before a request is made.
        checkConnected();
        // Waits at most msTimeout milliseconds for the result.
        return requestLocation().await(msTimeout, TimeUnit.MILLISECONDS);
    }
}
