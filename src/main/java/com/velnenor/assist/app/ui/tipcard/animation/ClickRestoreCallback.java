/*
 * Turns off an image view's click listener while the drawable animates and puts the stored
 * listener back when it ends, so taps during playback do nothing. View and listener are both held
 * weakly, so either may be gone when a callback fires.
 */
package com.velnenor.assist.app.ui.tipcard.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A {@link Animatable2.AnimationCallback} that will disable the click handler of a {@link ImageView} while
 * it is playing it's animation.
 */
public class ClickRestoreCallback extends Animatable2.AnimationCallback {

    private WeakReference<ImageView> viewRef;
    private WeakReference<View.OnClickListener> listenerRef;

    public ClickRestoreCallback(ImageView view, View.OnClickListener clickListener) {
        this.viewRef = new WeakReference<>(view);
        this.listenerRef = new WeakReference<>(clickListener);
    }

    private void setClickListener(View.OnClickListener listener) {
        ImageView view = viewRef.get();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // If nothing else kept the listener alive it has been collected, and null is set, leaving
        // the view without a handler.
        setClickListener(listenerRef.get());
    }

    @Override
    public void onAnimationStart(Drawable drawable) {
        setClickListener(null);
    }
}
