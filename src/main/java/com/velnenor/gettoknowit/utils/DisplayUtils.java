package com.velnenor.gettoknowit.utils;

import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helper class for the status bar of the introduction's screens.
 */
public final class DisplayUtils {

    /**
     * Hides or shows the status bar of the given window.
     *
     * @param window The window to change
     * @param hidden True to hide the status bar, false to show it
     */
    public static void setStatusBarHidden(Window window, boolean hidden) {
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Gets the height of the status bar, which the layouts drawn below it use as top padding.
     *
     * @param resources Resources holding the system's status bar dimension
     * @return The height in pixels, or 0 when the system does not define it
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
