package com.velnenor.assist.app.ui.tipcard;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.velnenor.assist.R;

/**
 * Utility class to modify card display parameters.
 */
public final class DisplayUtils {

    /**
     * @return The multiplicative factor for scaling pixel values relative to the device's stable
     *         display density.
     */
    public static float getDensityScale(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float stableDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        // For example, a stable density of 420 with a current density of 480 gives 0.875. That
        // shrinks sizes to what they would be at the stable density.
        return stableDensityDpi / displayMetrics.densityDpi;
    }

    /**
     * Scales the input dimension by the density scale.
     *
     * @return The scaled pixel dimension.
     */
    public static float getScaledDimension(Context context, int dimensionRes) {
        float scale = getDensityScale(context);
        Resources res = context.getResources();
        return res.getDimension(dimensionRes) * scale;
    }

    /**
     * Sets the height of the card illustration to the scaled illustration height when the
     * current display density differs from the stable one.
     */
    public static void scaleIllustration(Context context, View img) {
        // A scale of exactly 1.0 leaves the layout untouched.
        if (getDensityScale(context) != 1.0f) {
            // The result is truncated toward zero. For example, 480 px scaled by 0.875 gives 420
            // px.
            int height = (int) getScaledDimension(context, R.dimen.illustration_height);
            // This replaces the whole params object, so the width becomes MATCH_PARENT and any
            // other params from the layout are dropped.
            img.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height));
        }
    }
}
