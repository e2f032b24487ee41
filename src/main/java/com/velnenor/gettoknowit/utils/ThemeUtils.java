package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.runtimeskinning.SkinRuntime;

/**
 * Utility class to assist with retrieving the current theme.
 */
public final class ThemeUtils {

    /**
     * Model class for a theme
     */
    public static class Theme {
        public final String label;
        public final Drawable icon;
        public final PackageInfo packageInfo;

        /**
         * Every field is null.
         */
        public Theme() {
            this(null, null, null);
        }

        public Theme(PackageInfo packageInfo, String label, Drawable icon) {
            this.packageInfo = packageInfo;
            this.label = label;
            this.icon = icon;
        }
    }

    /**
     * Gets the current theme from the device, the theme object can be null.
     *
     * @param context Used to load theme data if theme is found.
     * @return a {@link Theme} object that contains {@link PackageInfo} with packageName, label and
     * icon.
     */
    public static Theme getCurrentTheme(Context context) {
        try {
            // A new SkinRuntime is created and initialized on each call. Nothing is cached between
            // calls.
            SkinRuntime skinRuntime = new SkinRuntime();
            skinRuntime.initialize(context);
            PackageInfo packageInfo = skinRuntime.getPackageInfo(context);

            if (packageInfo != null) {
                return createTheme(context, packageInfo);
            }
        } catch (RemoteException e) {
            DebugLog.debug("Error getting current theme", e);
        }

        return null;
    }

    private static Theme createTheme(Context context, PackageInfo packageInfo) {
        String appLabel = loadAppLabel(context, packageInfo);
        Drawable appIcon = loadAppIcon(context, packageInfo);

        // A theme with only a label or only an icon yields null.
        if (appLabel != null && appIcon != null) {
            return new Theme(packageInfo, appLabel, appIcon);
        }

        return null;
    }

    /**
     * Loads the application name of the theme app.
     *
     * @param context The {@code Context} which the application label will be loaded from.
     * @param packageInfo The {@code PackageInfo} describing the theme app.
     * @return A {@code String} of the app label.
     */
    private static String loadAppLabel(Context context, PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            CharSequence charSequence = applicationInfo
                    .loadLabel(context.getPackageManager());

            if (charSequence != null) {
                // String.valueOf turns a possibly styled CharSequence into a plain String.
                return String.valueOf(charSequence);
            }
        }

        return null;
    }

    /**
     * Loads the icon of the theme app.
     *
     * @param context The {@code Context} which the application icon will be loaded from.
     * @param packageInfo The {@code PackageInfo} describing the theme app.
     *
     * @return A {@code Drawable} of the app icon.
     */
    private static Drawable loadAppIcon(Context context, PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

        // An icon resource id of 0 means no icon, which makes createTheme return null.
        if (applicationInfo != null && applicationInfo.icon != 0) {
            return applicationInfo.loadIcon(context.getPackageManager());
        }

        return null;
    }
}
