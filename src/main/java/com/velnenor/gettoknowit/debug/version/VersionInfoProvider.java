/*
 * Builds this app's VersionInfo once from the package manager and Build.DISPLAY, then returns that
 * same cached object on every later call. Failed package lookups are logged and replaced by
 * defaults instead of being thrown.
 */
package com.velnenor.gettoknowit.debug.version;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;

public final class VersionInfoProvider {

    private static VersionInfo cached;

    private static int getVersionCode(PackageManager pkgManager, String packageName) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = pkgManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("Could not get version code", e);
        }
        return versionCode;
    }

    /**
     * synchronized so that concurrent first callers create only one instance. The context is used
     * only during that first call and is not stored.
     */
    public static synchronized VersionInfo getInstance(Context context) {
        if (cached == null) {
            cached = create(context);
        }
        return cached;
    }

    private static VersionInfo create(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        String packageName = context.getPackageName();

        int versionCode = getVersionCode(pkgManager, packageName);
        String versionName = getVersionName(pkgManager, packageName);
        String buildNumber = Build.DISPLAY;

        return new VersionInfo(versionName, versionCode, buildNumber);
    }

    private static String getVersionName(PackageManager pkgManager, String packageName) {
        String versionName;
        try {
            versionName = pkgManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("Could not get version name", e);
            // The name falls back to "unknown" when the package cannot be found.
            versionName = "unknown";
        }
        return versionName;
    }
}
