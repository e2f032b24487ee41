/*
 * Computes straight-line distances between coordinate pairs and fetches the device's current
 * coordinates through FenceFetcher. No state is shared beyond the context.
 */
package com.velnenor.assist.realtime.context;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.awareness.snapshot.LocationResult;
import com.velnenor.assist.core.probe.google.ClientException;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.fence.FenceFetcher;

public class LocationProvider {
    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    private static Location toLocation(ScheduleProvider.Coordinates loc) {
        // The provider name is left empty because only latitude and longitude are used for the
        // distance.
        Location location = new Location("");
        location.setLatitude(loc.latitude);
        location.setLongitude(loc.longitude);
        return location;
    }

    public float distanceBetween(ScheduleProvider.Coordinates from,
                                 ScheduleProvider.Coordinates to) {
        // Equal coordinates short-circuit to 0 without building Location objects.
        if (from.equals(to)) {
            return 0;
        }
        // distanceTo returns the distance in metres.
        return toLocation(from).distanceTo(toLocation(to));
    }

    public ScheduleProvider.Coordinates getLastLocation() {
        // Try-with-resources closes the fetcher on every path. connect is called before
        // fetchCurrent, and null is returned when the status is unsuccessful or a ClientException
        // is caught.
        try (final FenceFetcher fetcher = new FenceFetcher(context)) {
            fetcher.connect();
            final LocationResult location = fetcher.fetchCurrent();
            if (location.getStatus().isSuccess()) {
                final Location loc = location.getLocation();
                return new ScheduleProvider.Coordinates(loc.getLatitude(), loc.getLongitude());
            }

        } catch (ClientException e) {
            Logger.warn("Awareness", e.getMessage());
        }
        return null;
    }
}
