/*
 * Registers the receiver with the in-process LocalBroadcastManager, so it sees only intents sent
 * through that manager inside this app and no system broadcasts.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base class for receivers registered with the local broadcast manager
 */
public abstract class LocalBroadcastReceiver extends ActionReceiver {

    @Override
    public void registerFilter(Context aContext, IntentFilter aIntentFilter) {
        LocalBroadcastManager.getInstance(aContext).registerReceiver(this, aIntentFilter);
    }

    @Override
    public void unregisterFilter(Context aContext) {
        LocalBroadcastManager.getInstance(aContext).unregisterReceiver(this);
    }
}
