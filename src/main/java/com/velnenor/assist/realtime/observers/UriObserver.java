package com.velnenor.assist.realtime.observers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.realtime.fence2.FenceMonitor;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.observer.ThrottledObserver;

import java.util.Collection;

/**
 * Registers a content observer on one or more URIs.
 * <p>
 * The end result is that {@link #createEvent(Context, boolean, Uri)} is called whenever one of the URIs changes,
 * subject to the throttle time set via {@link #setThrottle(long)}.
 */
public abstract class UriObserver implements ThrottledObserver.ChangeCallback, FenceMonitor{
    private FenceStateListener listener;
    private ThrottledObserver observer;
    private boolean throttled;
    /**
     * The throttle time set on the observer, kept here because the observer applies it later on its
     * handler thread.
     */
    private long throttleTime;

    protected abstract Collection<Uri> getUris();

    /**
     * Sets the throttle time of the observer on the first call; later calls can only reduce it.
     * @param milliseconds the maximum time to throttle for
     * @throws IllegalStateException if called before register
     */
    public void setThrottle(final long milliseconds) {
        // The throttle belongs to the observer created in start, so there is nothing to configure
        // before that; setThrottle must follow start.
        if (observer == null) {
            throw new IllegalStateException("Can't set throttle before register");
        }
        // The first call replaces the observer's own throttle time; after that the shortest
        // requested time wins, e.g. calls with 5000, 2000 and 8000 leave 2000.
        if (!throttled) {
            throttleTime = milliseconds;
            observer.setThrottleTime(milliseconds);
            throttled = true;
        } else {
            throttleTime = Math.min(throttleTime, milliseconds);
            observer.setThrottleTime(throttleTime);
        }
    }

    @Override
    public void stop(Context context) {
        // Clearing the listener first turns any change callback that still arrives into a no-op in
        // onSettingChanged.
        listener = null;
        context.getContentResolver().unregisterContentObserver(observer);
        observer.cancelPending();
        observer = null;
    }

    @Override
    public void start(Context context, Handler handler, FenceStateListener listener) {
        this.listener = listener;
        // A new observer is made on every start, so the throttle has to be set again after each
        // start.
        observer = new ThrottledObserver(context, handler, this);
        throttled = false;
        final Iterable<Uri> uris = getUris();
        for (Uri uri : uris) {
            // Passing true also reports changes to descendants of each URI, so the URI passed to
            // createEvent may be a child of a registered one.
            context.getContentResolver().registerContentObserver(uri, true, observer);
        }
    }

    @Override
    public void onSettingChanged(Context context, boolean selfChange, Uri uri) {
        // The listener is null after stop, and changes arriving then are dropped.
        if (listener != null) {
            Event event = createEvent(context, selfChange, uri);
            // A null event means the subclass chose not to report this change.
            if (event != null) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Creates the event to deliver for a change of one of the observed URIs.
     *
     * @param context the context
     * @param selfChange the self change flag reported with the change
     * @param uri the uri that changed
     * @return The event, or {@code null} if none should be delivered
     */
    protected abstract Event createEvent(Context context, boolean selfChange, Uri uri);

    @Override
    public String toString() {
        return getUris().toString();
    }
}
