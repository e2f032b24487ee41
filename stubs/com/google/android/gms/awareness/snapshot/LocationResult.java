/*
 * Stand-in for com.google.android.gms.awareness.snapshot.LocationResult (Google Play services
 * Awareness API): the answer of a location snapshot.
 */
package com.google.android.gms.awareness.snapshot;

import android.location.Location;

import com.google.android.gms.common.api.Result;

public interface LocationResult extends Result {
    Location getLocation();
}
