package com.velnenor.assist.app.ui.tipcard.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.velnenor.assist.app.util.DebugLog;
import com.velnenor.assist.resources.TipConfig;

/**
 * Static {@link #create(AnimatedVectorDrawable, TipConfig.AnimationMode, ImageView, View.OnClickListener)}
 * method that Creates a configured {@link AnimationController} which can be used to control an
 * {@link AnimatedVectorDrawable}.
 */
public class AnimationController {

    private final AnimatedVectorDrawable drawable;
    private final TipConfig.AnimationMode mode;
    private final Animatable2.AnimationCallback callback;
    /**
     * Tracks registration so repeated start() or stop() calls register or unregister the callback
     * at most once.
     */
    private boolean registered;

    /**
     * Constructor storing the drawable, mode and callback.
     *
     * @param target    the target drawable to control
     * @param mode      the mode for the animation
     * @param callback  callback to get notifcations
     */
    private AnimationController(AnimatedVectorDrawable target, TipConfig.AnimationMode mode,
                                Animatable2.AnimationCallback callback) {

        this.drawable = target;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Static factory method to create a configured {@link AnimationController}.
     * @param target    the drawable to control
     * @param mode      the mode for the animation
     * @param clickView a clickable view element
     * @param onClick   click listener for the clickable view
     * @return created {@link AnimationController}
     */
    public static AnimationController create(
            AnimatedVectorDrawable target,
            TipConfig.AnimationMode mode,
            ImageView clickView,
            View.OnClickListener onClick) {

        // Stays null for an unhandled mode, so callers get null back in that case.
        AnimationController controller = null;
        switch (mode) {
            case START_ON_CLICK:
                // The callback clears the view's click listener while the animation plays and
                // restores onClick when it ends.
                Animatable2.AnimationCallback restore = new ClickRestoreCallback(clickView, onClick);
                controller = new AnimationController(target, mode, restore);
                // The listener is attached here; the animation starts only when start() is called,
                // not from autoStart().
                clickView.setOnClickListener(onClick);
                break;

            case CONTINUOUS_LOOP:
                controller = new AnimationController(target, mode, new LoopAnimationCallback());
                break;

            case ONE_SHOT:
                // ONE_SHOT needs no callback. registerCallback and unregisterCallback skip a null
                // callback.
                controller = new AnimationController(target, mode, null);
                break;

            default:
                DebugLog.log("Did you forget to add AnimationMode or create a new mode?");
        }
        return controller;
    }

    private void unregisterCallback() {
        if (callback != null && registered) {
            drawable.unregisterAnimationCallback(callback);
            registered = false;
        }
    }

    private void registerCallback() {
        if (callback != null && !registered) {
            drawable.registerAnimationCallback(callback);
            registered = true;
        }
    }

    /**
     * Automaticly start the animation if the {@link #mode} apply that.
     */
    public void autoStart() {
        // START_ON_CLICK is left out here and runs only through an explicit start().
        if (TipConfig.AnimationMode.CONTINUOUS_LOOP.equals(mode) || TipConfig.AnimationMode.ONE_SHOT
                .equals(mode)) {
            start();
        }
    }

    /**
     * Start the animation manually.
     * Note: This method will always start the drawable.
     */
    public void start() {
        // The callback is registered before start(), so it sees onAnimationStart for this run.
        registerCallback();
        drawable.start();
    }

    /**
     * Stop the animation and reset.
     */
    public void stop() {
        // Unregistering first keeps any end notification from stop() away from the callback. In
        // loop mode that callback would otherwise restart the animation.
        unregisterCallback();
        drawable.stop();
        // reset() returns the drawable to its initial state after stopping.
        drawable.reset();
    }
}
