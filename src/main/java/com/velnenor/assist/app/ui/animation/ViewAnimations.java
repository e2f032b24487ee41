/*
 * Factory for delayed, timed view animations: a position animation that drives setX and setY from
 * interpolated Points, and alpha fades to fully opaque or fully transparent. Callers receive
 * Animators that have not been started and must start them, as ChatItemAnimator does.
 */
package com.velnenor.assist.app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

public final class ViewAnimations {

    public static Animator animatePosition(final View view, int startX, int startY, int endX, int endY, long delay, long duration) {
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), new Point(startX, startY), new Point(endX, endY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object value = valueAnimator.getAnimatedValue();
                // The x and y are read from the evaluator's reused Point at once, before the next
                // frame overwrites it.
                if (value instanceof Point) {
                    Point position = (Point) value;
                    view.setX(position.x);
                    view.setY(position.y);
                    view.invalidate();
                }
            }
        });

        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator fadeIn(View view, long delay, long duration) {
        // Only the end value is given, so the fade starts from the view's current alpha; a view
        // already at 1 shows no change.
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator fadeOut(View view, long delay, long duration) {
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

}
