/*
 * Assembles an Awareness fence from location and time conditions. Each add method appends one
 * fence and returns the builder for chaining. build() joins all added fences with and, so the
 * result holds only while every condition holds at once.
 */
package com.velnenor.assist.realtime.fence;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.LocationFence;
import com.google.android.gms.awareness.fence.TimeFence;
import com.velnenor.assist.probe.rules.ScheduleProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FenceBuilder {

    private List<AwarenessFence> fences = new ArrayList<>();

    public AwarenessFence build() {
        return AwarenessFence.and(fences);
    }

    /**
     * Adds a fence that holds while the device is within radiusMeter of the coordinates, with
     * durationMs passed as the required dwell time inside.
     */
    public FenceBuilder addLocationFence(ScheduleProvider.Coordinates coordinates,
            double radiusMeter,
            long durationMs) {
        fences.add(LocationFence.in(
                coordinates.latitude,
                coordinates.longitude,
                radiusMeter,
                durationMs
        ));
        return this;
    }

    public FenceBuilder addTimeRangeFence(ScheduleProvider.TimeRange validityPeriod) {
        long startTimeOfDayMs = validityPeriod.startMillis;
        long stopTimeOfDayMs = validityPeriod.endMillis;
        // The default zone is read when the fence is added, so start and end are times of day in
        // the zone that was current at that moment.
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // The five weekday fences are joined with or, so the range holds on any weekday, and added
        // as a single entry.
        AwarenessFence fence = AwarenessFence.or(
                TimeFence.inMondayInterval(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                TimeFence.inTuesdayInterval(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                TimeFence.inWednesdayInterval(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                TimeFence.inThursdayInterval(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                TimeFence.inFridayInterval(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs));
        fences.add(fence);
        return this;
    }
}
