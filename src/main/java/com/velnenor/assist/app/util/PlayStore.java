package com.velnenor.assist.app.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.KeyValueTable.CloudManifestSettings;

/**
 * This class contains the Play store information
 */
public class PlayStore {

    /**
     * Package name of the Play Store app, checked before any intent is built.
     */
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final String PLAY_STORE_DETAILS_URL =
            "market://details?id=com.velnenor.assist";

    /**
     * Returns an intent that opens this app's Play Store page, or null if the Play Store
     * is missing, disabled or cannot handle the intent.
     */
    public static Intent getPlayStoreIntent(PackageManager packageManager) {
        // The Play Store must be installed and enabled before its page is offered; every failure
        // returns null instead of throwing.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0);
            if (packageInfo == null) {
                return null;
            }

            if (!packageInfo.applicationInfo.enabled) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return null;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PLAY_STORE_DETAILS_URL));
        // Needed so the intent can be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Even with the store present, return null when no activity resolves the URL, so callers
        // never start an unresolvable intent.
        if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty()) {
            return null;
        }
        return intent;
    }

    /**
     * Returns true if the required minimum app version in the settings is above 4196380.
     */
    public static boolean isCompatible(KeyValueTable cloudManifestSettings) {
        // Strict comparison: a required version equal to the constant returns false.
        return 4196380 < CloudManifestSettings.getRequiredMinAppVersion(cloudManifestSettings);
    }

}
