package com.velnenor.assist.app.ui.tipcard.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A {@link Animatable2.AnimationCallback} to loop a animation indefinitly. It uses the
 * AnimationCallback API to restart the animation when the drawable reports that it has finished
 * the animation.
 */
public class LoopAnimationCallback extends Animatable2.AnimationCallback {

    @Override
    public void onAnimationEnd(final Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Only an AnimatedVectorDrawable is restarted; any other drawable simply ends.
        if (drawable instanceof AnimatedVectorDrawable) {
            final AnimatedVectorDrawable animated = (AnimatedVectorDrawable) drawable;
            // The restart is posted with zero delay instead of calling start() here, so it runs
            // after the current end notification has finished. Drawable.scheduleSelf does nothing
            // when the drawable has no Callback attached.
            animated.scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    animated.start();
                }
            }, 0);
        }
    }
}
