/*
 * Reports Play services as available only when GoogleApiAvailability returns 0, its success
 * result, for the stored context; any other status code counts as unavailable.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import com.velnenor.assist.probe.rules.FeatureToggle;

public class PlayServicesProbe implements FeatureToggle {

    public PlayServicesProbe(Context context) {
        this.context = context;
    }

    private final Context context;

    @Override
    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }
}
