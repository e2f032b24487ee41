package com.velnenor.assist.realtime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.realtime.fence2.FenceMonitor;
import com.velnenor.assist.realtime.fence2.FenceStateListener;

import java.util.Collection;

/**
 * Adds a level of indirection between actual broadcasted Intents and domain events that we're actually interested in.
 */
public abstract class ActionReceiver extends BroadcastReceiver implements FenceMonitor {
    /**
     * Volatile because start and stop run on the caller's thread, onReceive on the main thread and
     * the posted runnable on the handler's thread.
     */
    private volatile FenceStateListener listener;
    private volatile Handler handler;

    /**
     * Create an event from an Intent that has been received
     *
     * @param context Context
     * @param intent Intent
     * @return An event, or null if no event could be created
     */
    protected abstract Event createEvent(Context context, Intent intent);

    /**
     * Register a system receiver
     *
     * @param context Context
     * @param filter  Action filter to use
     */
    protected abstract void registerFilter(Context context, IntentFilter filter);

    /**
     * Unregister a system receiver
     *
     * @param context Context
     */
    protected abstract void unregisterFilter(Context context);

    /**
     * Get the actions that we're interested in
     *
     * @return list of action names
     */
    protected abstract Collection<String> getActions();

    @Override
    public void stop(Context context) {
        // Clearing the listener before unregistering also drops broadcasts already posted to the
        // handler but not yet run.
        this.listener = null;
        unregisterFilter(context);
    }

    @Override
    public void start(Context context, Handler handler, FenceStateListener listener) {
        this.listener = listener;

        // Install an intent filter that has all our supported actions
        IntentFilter intentFilter = new IntentFilter();
        for (String action : getActions()) {
            intentFilter.addAction(action);
        }

        // Must be assigned before registerFilter, since a broadcast delivered right after
        // registering dereferences handler in onReceive.
        this.handler = handler;
        registerFilter(context, intentFilter);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // Read the volatile field once so the null check and the decision to post see the same
        // value.
        FenceStateListener updateListener = this.listener;

        // The callback is invalidated on shutdown
        if(updateListener != null) {
            // Copy the intent and use the application context for the handler thread.
            final Intent copiedIntent = new Intent(intent);
            final Context appContext = context.getApplicationContext();

            // Event creation runs on the handler thread, not the broadcast thread.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-read because stop may have run after posting; events created after stop
                    // are discarded.
                    FenceStateListener updateListener = ActionReceiver.this.listener;
                    Event event = createEvent(appContext, copiedIntent);
                    if(event != null && updateListener != null) {
                        updateListener.onEvent(event);
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        return getActions().toString();
    }
}
