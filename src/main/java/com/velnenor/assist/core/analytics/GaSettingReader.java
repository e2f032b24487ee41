package com.velnenor.assist.core.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the Google Analytics setting from the Android system settings.
 * Returns -1 if unset, 1 if enabled and 0 otherwise.
 * */
public class GaSettingReader {

    /**
     * A missing setting yields -1 and 1 stays 1. Every other stored value becomes 0, for example 2
     * becomes 0.
     */
    public static int readGaSetting(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(),
                "somc.google_analytics_enabled", -1);
        Log.d("GaGtmSomcGaSetting", "readSomcGaSetting values=" + value);
        int ret = -1;
        switch (value) {
            case -1:
                ret = -1;
                break;
            case 1:
                ret = 1;
                break;
            default:
                ret = 0;
        }
        return ret;
    }
}
