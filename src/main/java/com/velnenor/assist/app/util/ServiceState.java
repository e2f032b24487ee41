package com.velnenor.assist.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnenor.assist.core.analytics.GaSettingReader;
import com.velnenor.assist.util.CtaDetector;

/**
 * Tells which of the app's network services may run.
 */
public final class ServiceState {

    /**
     * Cloud services run unless the device is CTA-only, where network operations are blocked.
     */
    public static boolean isCloudEnabled(Context context) {
        return !CtaDetector.isCtaOnly(context);
    }

    /**
     * Diagnostics are disabled unless the Google Analytics setting is on, the setting EventLogger
     * also needs before it records anything.
     */
    public static boolean isDiagnosticsDisabled(Context context) {
        return GaSettingReader.readGaSetting(context) != 1;
    }

    /**
     * True when a network is connected.
     */
    public static boolean isActive(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager == null
                ? null : connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
