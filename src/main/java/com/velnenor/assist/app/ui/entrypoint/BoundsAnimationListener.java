package com.velnenor.assist.app.ui.entrypoint;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utility AnimatorUpdateListener for updating the scale and position of a view according to
 * the movement of the animation.
 */
public class BoundsAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final View view;
    private final Rect startBounds;
    private final Rect endBounds;

    /**
     * Creates a new {@code BoundsAnimationListener}.
     *
     * @param view          the view to resize.
     * @param start         the start bounds.
     * @param end           the end bounds.
     */
    public BoundsAnimationListener(View view, Rect start, Rect end) {
        this.view = view;
        this.startBounds = start;
        this.endBounds = end;
    }

    /**
     * Negative positions are clamped to 0, so the panel never starts above or left of its parent.
     */
    private void moveView(float originX, float originY) {
        view.setX(Math.max(0, originX));
        view.setY(Math.max(0, originY));
    }

    private void resizeView(int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;

        view.setLayoutParams(params);
        view.invalidate();
    }

    /**
     * First half: the width grows from 0 to the end width while the height stays at the start
     * height. Second half: the height grows from 0 to the end height. The bottom is always pinned
     * at endBounds.bottom.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float p = animation.getAnimatedFraction();

        int h;
        int w;
        float x;
        if (p < 0.5f) {
            // For example, an end width of 984 at p = 0.25 gives 492.
            w = (int) (endBounds.width() * p * 2);
            h = startBounds.height();
            x = startBounds.left + (endBounds.left - startBounds.left) * 2 * p;
        } else {
            w = endBounds.width();
            // For example, an end height of 600 at p = 0.75 gives 300.
            h = (int) (endBounds.height() * (p - 0.5f) * 2);
            x = endBounds.left;
        }
        moveView(x, endBounds.bottom - h);
        resizeView(w, h);
    }
}
