package com.velnenor.gettoknowit.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;

import java.util.List;

public final class RunningAppUtils {

    /**
     * Checks if the retail demo is running
     *
     * @param context The {@code Context} in which the check will be used
     * @return True if the retail demo is running, false otherwise.
     */
    public static boolean isRetailDemoRunning(Context context) {
        // The helper returns null when no ActivityManager is available.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                getRunningAppProcesses(context.getApplicationContext());

        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                // Exact match on the process name, so a secondary process such as "name:remote" is
                // not counted.
                if ("com.velnenor.retaildemo".equals(info.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if sony home is running in the foreground but the retail demo is not.
     * The check is only made when the app has been started before.
     *
     * @param context Context in which the check will be made.
     * @return True if Sony Home is running while the Retail Demo is not.
     */
    public static boolean isHomeRunningWithoutDemo(Context context) {
        Context applicationContext = context.getApplicationContext();

        // Start with an assumption that Sony Home is not running.
        boolean isRunning = false;

        // Until at least one app start is recorded, no process lookup is made and the result is
        // false.
        if (AnalyticsPrefs.getAppStarts(applicationContext) > 0) {
            // Check if Sony Home is running.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    getRunningAppProcesses(applicationContext);

            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    // The demo check wins whatever the list order. Home seen earlier in the loop
                    // still gives false once the demo appears.
                    if ("com.velnenor.retaildemo".equals(info.processName)) {
                        // The Retail Demo is running.
                        // No matter if Sony Home runs we must exit.
                        return false;
                    } else if (info.importance == ActivityManager.RunningAppProcessInfo
                            .IMPORTANCE_FOREGROUND
                            && "com.sonyericsson.home".equals(info.processName)) {
                        // Sony Home is running. Continue searching for the Retail Demo.
                        isRunning = true;
                    }
                }
            }
        }

        return isRunning;
    }

    /**
     * May return null. Both callers treat null as "nothing running".
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(
            Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            runningAppProcesses = activityManager.getRunningAppProcesses();
        }
        return runningAppProcesses;
    }
}
