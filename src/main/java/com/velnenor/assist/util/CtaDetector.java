package com.velnenor.assist.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velnenor.assist.core.database.KeyValueTable;

/**
 * Set of static methods to check if CTA is enabled or installed.
 */
public final class CtaDetector {
    /**
     * Filled on the first isCtaInstalled call and kept for the life of the process, so a later
     * install, enable or disable is not seen.
     */
    private static Boolean ctaEnabled;

    /**
     * This method can be used to detect if CTA is installed. But once CTA has been started, if this
     * method was executed before that the returned value won't be up to date.
     * @param context that will be used to get the information from package manager
     * @return true only if CTA is installed and enabled, and not opted out
     */
    public static boolean isCtaOnly(Context context) {
        // The package check is cached, but the opt-out flag is read from the key-value table on
        // every call.
        return isCtaInstalled(context) && !isOptedOut(context);
    }

    public static boolean isCtaInstalled(Context context) {
        if (ctaEnabled == null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo ctaInfo = pm.getPackageInfo("com.velnenor.cta", 0);
                // Installed alone is not enough. The application must also be enabled. A missing
                // package counts as not installed.
                ctaEnabled = (ctaInfo != null && ctaInfo.applicationInfo.enabled);
            } catch (PackageManager.NameNotFoundException e) {
                ctaEnabled = false;
            }
        }
        return ctaEnabled;
    }

    private static boolean isOptedOut(Context context) {
        KeyValueTable table = new KeyValueTable(context.getContentResolver());
        return KeyValueTable.TipsSettings.isTipsEnabled(table, context);
    }
}
