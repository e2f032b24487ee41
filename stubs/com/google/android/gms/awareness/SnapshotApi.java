/*
 * Stand-in for com.google.android.gms.awareness.SnapshotApi (Google Play services Awareness API).
 * No device service senses location or weather here: a snapshot answers with the value a run
 * hands in through setLocation or setWeather, and with a failed status when there is none or the
 * client is not connected.
 */
package com.google.android.gms.awareness;

import android.location.Location;

import com.google.android.gms.awareness.snapshot.LocationResult;
import com.google.android.gms.awareness.snapshot.WeatherResult;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public class SnapshotApi {
    /** CommonStatusCodes.API_NOT_CONNECTED */
    private static final int API_NOT_CONNECTED = 17;
    /** Awareness status code for a context that is not available. */
    private static final int UNAVAILABLE = 7503;

    private volatile Location location;
    private volatile Weather weather;

    SnapshotApi() {
    }

    /**
     * Stand-in only: the location later snapshots answer with, null for none.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Stand-in only: the weather later snapshots answer with, null for none.
     */
    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    private static Status statusFor(GoogleApiClient client, Object value) {
        if (!client.isConnected()) {
            return new Status(API_NOT_CONNECTED);
        }
        return new Status(value != null ? 0 : UNAVAILABLE);
    }

    public PendingResult<LocationResult> getLocation(GoogleApiClient client) {
        final Location current = location;
        final Status status = statusFor(client, current);
        final LocationResult result = new LocationResult() {
            @Override
            public Location getLocation() {
                return status.isSuccess() ? current : null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<LocationResult>() {
            @Override
            public LocationResult await() {
                return result;
            }

            @Override
            public LocationResult await(long time, TimeUnit unit) {
                return result;
            }
        };
    }

    public PendingResult<WeatherResult> getWeather(GoogleApiClient client) {
        final Weather current = weather;
        final Status status = statusFor(client, current);
        final WeatherResult result = new WeatherResult() {
            @Override
            public Weather getWeather() {
                return status.isSuccess() ? current : null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<WeatherResult>() {
            @Override
            public WeatherResult await() {
                return result;
            }

            @Override
            public WeatherResult await(long time, TimeUnit unit) {
                return result;
            }
        };
    }
}
