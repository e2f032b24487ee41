package com.velnenor.assist.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helper class for activities.
 */
public final class ActivityUtils {

    /**
     * Checks if the {@code packageName}s are installed and enabled.
     *
     * @param packageName to check
     * @return {@code true} if installed and enabled, {@code false} if not
     */
    public static boolean arePackagesEnabled(Context context, String... packageName) {
        // An empty argument list returns false rather than the vacuous true the loop would give.
        if (packageName.length == 0) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        try {
            for (String p : packageName) {
                // Every package must be installed and enabled. The first missing or disabled one
                // makes the whole result false.
                PackageInfo packageInfo = packageManager.getPackageInfo(p, 0);
                if (packageInfo == null) {
                    return false;
                }

                if (!packageInfo.applicationInfo.enabled) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Starts an intent safely.
     *
     * @param intent the intent
     * @return true if the application was launched, otherwise false
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Nothing is started unless some activity resolves the intent.
        final boolean result = canResolveIntent(context, intent);

        if (result) {
            // Starting can still fail after resolving; ActivityNotFoundException and
            // SecurityException are swallowed and reported as false.
            try {
                // The flags are added to the caller's Intent object itself. FLAG_ACTIVITY_NEW_TASK
                // is required when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    /**
     * Checks if the intent can be resolved.
     *
     * @param intent to check
     * @return {@code true} if intent can be resolved, {@code false} if not
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        return intent.resolveActivityInfo(packageManager, 0) != null;
    }

    /**
     * Checks if the intent is a launcher intent.
     * @param intent the intent to check
     * @return true if it is a launcher intent, false if not
     */
    public static boolean isLauncherIntent(Intent intent) {
        // getCategories returns null when the intent has no categories.
        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                if (Intent.CATEGORY_LAUNCHER.equals(category)) {
                    return true;
                }
            }
        }
        return false;
    }

}
