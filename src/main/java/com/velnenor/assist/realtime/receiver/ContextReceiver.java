/*
 * Registers and unregisters the receiver on the given Context, so subclasses receive system
 * broadcasts that match the filter built in start.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Base class for receivers registered through the given Context
 */
public abstract class ContextReceiver extends ActionReceiver {

    @Override
    public void registerFilter(Context aContext, IntentFilter aIntentFilter) {
        aContext.registerReceiver(this, aIntentFilter);
    }

    @Override
    public void unregisterFilter(Context aContext) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so stop must follow a successful start.
        aContext.unregisterReceiver(this);
    }
}
