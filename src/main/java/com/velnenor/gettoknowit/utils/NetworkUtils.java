package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper class for network functions.
 */
public final class NetworkUtils {

    /**
     * Checks if the device has a connected network.
     *
     * @param context Context for fetching system service {@link ConnectivityManager}
     * @return True if a network is connected, otherwise false
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
