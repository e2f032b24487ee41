/*
 * Interpolates linearly between two Points for property animation and truncates each offset to an
 * int. It returns one reused Point, so a caller that keeps the value must copy it before the next
 * call; for fraction 0.5 from (0,0) to (10,5) it yields (5,2).
 */
package com.velnenor.assist.app.ui.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator {

    private final Point reusablePoint = new Point(0, 0);

    public Point interpolate(float fraction, Point startValue, Point endValue) {
        int dX = (int) ((endValue.x - startValue.x) * fraction);
        int dY = (int) ((endValue.y - startValue.y) * fraction);
        reusablePoint.set(startValue.x + dX, startValue.y + dY);

        return reusablePoint;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point) startValue, (Point) endValue);
    }
}
