package com.velnenor.assist.util;

import android.os.Build;

/**
 * A collection of static utilities to detect features of the current build.
 */
public final class DebugBuild {
    public static boolean isDebuggable() {
        // Every build type other than "user", such as "userdebug" or "eng", counts as debuggable.
        return !"user".equals(Build.TYPE);
    }
}
