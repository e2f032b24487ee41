package com.velnenor.gettoknowit.utils;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.PowerManager;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Helper class for power functions.
 */
public final class PowerUtils {

    /**
     * Checks if the device is in power saving mode. If it is not
     * power saving it returns true. If it is power saving or the
     * check can't be made it returns false.
     *
     * @param context Application context
     *
     * @return True if not power saving, otherwise false
     */
    public static boolean isNotPowerSaving(Context context) {
        // A missing PowerManager is treated like power saving, so animations stay off.
        PowerManager powerManager = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);

        return powerManager != null && !powerManager.isPowerSaveMode();
    }

    /**
     * Interface fields are implicitly public static final, so each interpolator is one shared
     * instance.
     */
    public interface Interpolators {
        /**
         * Linear time interpolator
         */
        TimeInterpolator LINEAR = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Identity curve: 0.25 in gives 0.25 out.
                return input;
            }
        };

        /**
         * Decelerating time interpolator, uses the parabola -x^2 + 2x
         * with the x 0...1 as input
         */
        TimeInterpolator DECELERATE = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Examples: 0 gives 0, 0.5 gives 0.75, 1 gives 1. The slope is 2 at the start and
                // 0 at the end.
                return -(input * input) + 2 * input;
            }
        };

        /**
         * Accelerating first and decelerating second half time interpolator
         */
        TimeInterpolator ACCELERATE_DECELERATE = new AccelerateDecelerateInterpolator();
    }
}
