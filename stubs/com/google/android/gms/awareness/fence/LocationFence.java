/*
 * Stand-in for com.google.android.gms.awareness.fence.LocationFence (Google Play services
 * Awareness API): builds the fence that is true while the device stays in a circle.
 */
package com.google.android.gms.awareness.fence;

public final class LocationFence {
    private LocationFence() {
    }

    public static AwarenessFence in(double latitude, double longitude, double radius,
            long dwellTimeMillis) {
        return new AwarenessFence("in(" + latitude + "," + longitude + ",r=" + radius
                + ",dwell=" + dwellTimeMillis + ")");
    }
}
