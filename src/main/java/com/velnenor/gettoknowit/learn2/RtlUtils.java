/*
 * Reports whether the default locale lays text out right-to-left, judged from the locale rather
 * than from any view.
 */
package com.velnenor.gettoknowit.learn2;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class RtlUtils {
    public static boolean isLayoutRtl() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }
}
