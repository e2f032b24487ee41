package com.velnenor.gettoknowit.learn2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

/**
 * The AnimatedVectorFragment helps to run vector animations. It will only
 * start an animation if it is the currently visible fragment so does not
 * run when not in view, or waste resources. It will also stop animations
 * that are being rendered if the system has entered power saving mode.
 */
public class AnimatedVectorFragment extends Fragment {

    /**
     * A trigger to define when an animation should play.
     */
    public enum AnimationTrigger {
        /**
         * Will run when active
         */
        RUN_WHILE_VISIBLE, // Will run when active
        /**
         * Needs to be triggered manually.
         */
        TRIGGER_MANUALLY
    }

    /**
     * Restart runnables are posted here, and every stop clears all of its pending messages.
     */
    private Handler handler = new Handler();

    /**
     * With this default, nothing starts automatically until a trigger other than TRIGGER_MANUALLY
     * is set.
     */
    private AnimationTrigger trigger = AnimationTrigger.TRIGGER_MANUALLY;
    private AnimatedVectorDrawable drawable;
    private Runnable restartRunnable;
    /**
     * Lets beginAnimation start once more even if isRunning() still reports true. It is set only
     * when a running animation is stopped on SDK above N.
     */
    private boolean restartOnResume;
    /**
     * Tracks registration so unregisterReceiver is only called after a matching registerReceiver;
     * Android throws for a receiver that was never registered.
     */
    private boolean receiverRegistered;
    private Animatable2.AnimationCallback animationCallback;

    private final BroadcastReceiver powerSaveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Remove the drawable when we are powersaving
            if (isPowerSaveMode()) {
                // Stop without resetting, then drop the drawable so nothing restarts it;
                // setDrawable refuses a new one while power saving lasts.
                stopAndMaybeReset(false);
                drawable = null;
            }
        }
    };

    /**
     * Reports false when getContext() gives no context or there is no PowerManager.
     */
    private boolean isPowerSaveMode() {
        Context context = getContext();
        if (context != null) {
            PowerManager pm = (PowerManager) context. getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isPowerSaveMode();
        }

        return false;
    }

    /**
     * Set the current, stopped, animated vector drawable and set the desired
     * trigger. Nothing is set while the system is in power saving mode.
     *
     * @param animatedDrawable The current AnimatedVectorDrawable.
     * @param newTrigger       The trigger to set when the animation should be
     *                         run.
     */

    protected void setDrawable(final AnimatedVectorDrawable animatedDrawable, final AnimationTrigger newTrigger) {
        // While power saving, both the drawable and the trigger keep their previous values.
        if (!isPowerSaveMode()) {
            // Fails only for null, so a null drawable keeps the old one while the trigger still
            // changes.
            if (animatedDrawable instanceof AnimatedVectorDrawable) {
                this.drawable = animatedDrawable;
            }
            trigger = newTrigger;
        }

    }

    /**
     * Set the current, stopped, animated vector drawable and will repeat it
     * with at a given time gap.
     *
     * @param drawable    The current AnimatedVectorDrawable.
     * @param trigger     The trigger to set when the animation should be run.
     * @param repeatDelay The milliseconds to wait until the next repeat.
     */
    protected void setDrawableWithRepeatDelay(final AnimatedVectorDrawable drawable,
                                              final AnimationTrigger trigger, final int repeatDelay) {
        // The callback built below is only attached in beginAnimation. Each time the animation
        // ends, a restart is queued repeatDelay ms later.
        setDrawable(drawable, trigger);
        // Restart the drawable using the handler after the repeat delay.
        restartRunnable = new Runnable() {
            @Override
            public void run() {
                // Only restart while the fragment is still attached.
                if (getActivity() != null) {
                    // Resetting first makes the restart replay from the first frame. This also
                    // drops the receiver and callback, which beginAnimation registers again.
                    stopAnimation();
                    beginAnimation();
                }
            }
        };

        animationCallback = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                // Keeps at most one restart pending.
                handler.removeCallbacks(restartRunnable);
                handler.postDelayed(restartRunnable, repeatDelay);
            }
        };
    }

    /**
     * Forces the animation to start.
     */
    public void startAnimation() {
        beginAnimation();
    }

    /**
     * This will start the animation. If the animation is already running it
     * will have no effect. It also won't start if the system is currently
     * in power saving mode.
     */
    protected void beginAnimation() {
        // The flag is cleared even when power saving then blocks the start.
        if (drawable != null && (!drawable.isRunning() || restartOnResume)) {
            restartOnResume = false;
            if (!isPowerSaveMode()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                Context context = getContext();
                if (context != null) {
                    // Nothing starts without a context, so the receiver and callback are only
                    // present while the drawable runs.
                    context.registerReceiver(powerSaveReceiver, intentFilter);
                    receiverRegistered = true;
                    drawable.start();
                    drawable.registerAnimationCallback(animationCallback);
                }
            }
        }
    }

    /**
     * Stop the animation.
     */
    protected void stopAnimation() {
        stopAndMaybeReset(true);
    }

    /**
     * Stop the animation.
     *
     * @param reset whether the drawable should also be reset.
     */
    protected void stopAndMaybeReset(boolean reset) {
        // Removes every queued restart, so a stopped animation is not relaunched by the repeat
        // delay.
        handler.removeCallbacksAndMessages(null);
        if (drawable != null) {
            // If no context is available the flag stays true, and a later stop tries to unregister
            // again.
            if (receiverRegistered) {
                Context context = getContext();
                if (context != null) {
                    context.unregisterReceiver(powerSaveReceiver);
                    receiverRegistered = false;
                }
            }
            drawable.unregisterAnimationCallback(animationCallback);
            if (drawable.isRunning()) {
                drawable.stop();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    // Allow the interrupted animation to be started again.
                    restartOnResume = true;
                }
            }
            if (reset) {
                drawable.reset();
            }
            // Redraws so the stopped or reset frame is shown.
            drawable.invalidateSelf();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ensures that minimal CPU/memory is wasted on rendering animations
        // that are currently not visible.
        stopAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is being called externally from a ViewPager if it is being
        // shifted into or out of view.
        if (isVisibleToUser) {
            // Manual triggers are never started here, but hiding stops every trigger.
            if (trigger != AnimationTrigger.TRIGGER_MANUALLY) {
                beginAnimation();
            }
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Automatic animations restart only when getUserVisibleHint() holds.
        if (getUserVisibleHint() && trigger != AnimationTrigger.TRIGGER_MANUALLY) {
            beginAnimation();
        }
        onResumeHook();
    }

    /**
     * Runs at the end of every onResume. Subclasses override it, as in BaseVideoFragment.
     */
    protected void onResumeHook() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop must run while handler, drawable and callback are still set. No start or stop may
        // follow, since handler is then null.
        stopAnimation();
        handler = null;
        drawable = null;
        animationCallback = null;
        restartRunnable = null;
    }
}
