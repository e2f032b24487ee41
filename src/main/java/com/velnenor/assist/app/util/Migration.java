package com.velnenor.assist.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.util.Logger;
import com.velnenor.contribution.migration.ClientMigrationContract;

/**
 * Makes sure to migrate any data that should be migrated from the old client.
 * And make sure to disable the old client.
 */
public class Migration {

    /**
     * Migrate data from the old client.
     * @param context application context
     */
    public static void migrate(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // Migration runs only when the old client is enabled or in its default state. A disabled
        // or missing client is skipped.
        if (isOldClientInstalled(packageManager)) {
            Logger.info("Migration", "Old getmore client is available");
            // Data is migrated before the old client's data is cleared and the client disabled,
            // because clearing first would leave nothing to migrate.
            context.getContentResolver()
                    .call(ProcessContract.Migration.uri, "migration", null, null);
            disableOldClient(context);
        }
    }

    /**
     * isOldClientInstalled verifies whether the old getmore client is installed
     * or not.
     *
     * @param pm package manager
     * @return true if the old getmore client is installed, otherwise false
     */
    public static boolean isOldClientInstalled(PackageManager pm) {
        try {
            // Throws IllegalArgumentException when the package is not installed, which is reported
            // as not installed.
            final int status = pm.getApplicationEnabledSetting("com.velnenor.getmore.client");
            return status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void disableOldClient(Context context) {
        Logger.info("Migration", "Disable old getmore client");
        try {
            // A failure to clear data is only logged and tracked; disabling is still attempted.
            context.getContentResolver().call(ClientMigrationContract.CONTENT_URI,
                    "clear_app_data", null, null);
        } catch (Exception e) {
            Logger.warn("Migration", "Failed to clear data for old getmore client: " + e);
            AnalyticsTracker.AppLifecycleTracker.trackClearOldClientFailed(e);
        }

        // Blocks the calling thread for a fixed two seconds between clearing and disabling.
        SystemClock.sleep(2000L);

        try {
            // Needs permission to change another app's enabled state. Any failure, such as
            // SecurityException, is only tracked and logged.
            context.getPackageManager().setApplicationEnabledSetting("com.velnenor.getmore.client",
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        } catch (Exception e) {
            AnalyticsTracker.AppLifecycleTracker.trackDisableOldClientFailed(e);
            Logger.warn("Migration", "Failed to disable old getmore client: " + e);
        }
    }
}
