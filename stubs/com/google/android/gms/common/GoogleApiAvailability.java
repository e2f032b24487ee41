/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services base).
 * It answers whether the Google Play services package is installed on this device, the way the
 * real class starts its check; no version or signature check is made.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    /**
     * The package of Google Play services.
     */
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * @return ConnectionResult.SUCCESS when the Google Play services package is installed, else
     *         ConnectionResult.SERVICE_MISSING.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
