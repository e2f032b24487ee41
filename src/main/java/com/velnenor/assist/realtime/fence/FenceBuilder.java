package com.velnenor.assist.realtime.fence;

import com.google.android.gms.c.a.a_2;
import com.google.android.gms.c.a.f;
import com.google.android.gms.c.a.g;
import com.velnenor.assist.probe.rules.ScheduleProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FenceBuilder {

    private List<a_2> fences = new ArrayList<>();

    /**
     * Combines every fence added so far into one. The list is kept, so later adds also show up in
     * later builds.
     */
    public a_2 build() {
        return a_2.a(fences);
    }

    public FenceBuilder addLocationFence(ScheduleProvider.Coordinates coordinates,
            double radiusMeter,
            long durationMs) {
        fences.add(f.a(
                coordinates.latitude,
                coordinates.longitude,
                radiusMeter,
                durationMs
        ));
        return this;
    }

    public FenceBuilder addTimeRangeFence(ScheduleProvider.Range validityPeriod) {
        // The range values are passed as start and stop times of day, read in the device's default
        // time zone at the moment of this call.
        long startTimeOfDayMs = validityPeriod.startMillis;
        long stopTimeOfDayMs = validityPeriod.endMillis;
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // Five fences built from the same arguments are combined here and added as a single entry.
        a_2 fence = a_2.a(
                g.a(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                g.b(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                g.c(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                g.d(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs),
                g.e(defaultTimeZone, startTimeOfDayMs, stopTimeOfDayMs));
        fences.add(fence);
        return this;
    }
}
