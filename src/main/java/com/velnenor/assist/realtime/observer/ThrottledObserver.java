/*
 * Limits content-change notifications so the callback fires at most once per throttle window. A
 * change that arrives after the window has passed is dispatched at once. Changes inside the window
 * are merged into one delayed dispatch at the window's end, carrying the latest selfChange flag
 * and URI. The timing fields are read and written without locks, so they rely on onChange, the
 * dispatch runnable and the throttle setter all running on the handler's thread.
 */
package com.velnenor.assist.realtime.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

/**
 * ContentObserver wrapper that limits its updates based on provided time threshold.
 */
public class ThrottledObserver extends ContentObserver {
    public interface ChangeCallback {
        void onSettingChanged(Context aContext, boolean aSelfChange, Uri aUri);
    }

    /**
     * Zero turns throttling off, and onChange then dispatches every change immediately.
     */
    private long throttleTime = 0L;
    /**
     * Uptime in milliseconds of the last callback; it starts at 0, so the first change goes out at
     * once whenever uptime already exceeds throttleTime.
     */
    private long lastDispatchTime;

    private final Handler handler;
    private final Context context;
    private final ChangeCallback callback;

    /**
     * True while dispatchRunnable is posted, which stops it being posted twice within one window.
     */
    private boolean scheduled;
    private boolean selfChange;
    private Uri pendingUri;

    public ThrottledObserver(Context aContext, Handler aHandler, ChangeCallback aCallback) {
        super(aHandler);
        context = aContext;
        callback = aCallback;
        handler = aHandler;
    }

    private void notifyCallback(boolean aSelfChange, Uri aUri) {
        callback.onSettingChanged(context, aSelfChange, aUri);
    }

    private final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before dispatching so dispatch does not try to remove the runnable that is
            // already running.
            scheduled = false;
            dispatch(selfChange, pendingUri);
        }
    };

    private void dispatch(boolean aSelfChange, Uri aUri) {
        notifyCallback(aSelfChange, aUri);

        // An immediate dispatch replaces any delayed one, because the latest change has just been
        // delivered.
        if (scheduled) {
            handler.removeCallbacks(dispatchRunnable);
            scheduled = false;
        }

        lastDispatchTime = SystemClock.uptimeMillis();
    }

    public long getThrottleTime() {
        return throttleTime;
    }

    /**
     * The new value takes effect only when the handler runs the posted runnable, so an onChange
     * queued ahead of it still uses the old value.
     */
    public void setThrottleTime(final long time) {
        if (time < 0L) {
            throw new IllegalArgumentException("throttleTime needs to be >= 0");
        }

        // be sure to set it from handler thread, as we use it internally
        handler.post(new Runnable() {
            @Override
            public void run() {
                ThrottledObserver.this.throttleTime = time;
            }
        });
    }

    public void cancelPending() {
        handler.removeCallbacks(dispatchRunnable);
    }

    @Override
    public void onChange(boolean aSelfChange, Uri aUri) {
        // Example: with throttleTime 500 and lastDispatchTime 10000, a change at uptime 10200 is
        // deferred and posted for 10500, while a change at 10600 dispatches immediately.
        if (throttleTime == 0L || SystemClock.uptimeMillis() >= (lastDispatchTime + throttleTime)) {
            dispatch(aSelfChange, aUri);
        } else {
            selfChange = aSelfChange;
            pendingUri = aUri;

            // Later changes in the same window only overwrite selfChange and pendingUri, so the
            // single dispatch carries the latest values.
            if (!scheduled) {
                scheduled = true;
                handler.postAtTime(dispatchRunnable, (lastDispatchTime + throttleTime));
            }
        }
    }
};
