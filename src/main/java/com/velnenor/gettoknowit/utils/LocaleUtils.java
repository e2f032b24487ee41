package com.velnenor.gettoknowit.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * Check is locale is a right to left language and returns a boolean accordingly
     *
     * @return True if lang is a RTL lang, otherwise false
     */
    public static boolean isRtlLayout() {
        // Reads the process-wide default locale at call time, not any view's configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View
                .LAYOUT_DIRECTION_RTL;
    }
}
