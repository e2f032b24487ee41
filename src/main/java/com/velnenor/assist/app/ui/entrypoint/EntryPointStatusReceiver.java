/*
 * Relays each broadcast it receives by wrapping the incoming intent in a callback PendingIntent
 * from IntentFactory and sending it right away. A CanceledException from the send is caught and
 * logged, so it never leaves onReceive.
 */
package com.velnenor.assist.app.ui.entrypoint;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.util.Logger;

/**
 * Receiver for status-updates from the entry point integration status receiver.
 */
public class EntryPointStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PendingIntent callbackIntent = IntentFactory.createCallbackPendingIntent(context,
                    intent);
            callbackIntent.send();
        } catch (PendingIntent.CanceledException ignore) {
            Logger.warn("EntryPointStatusReceiver", "Our newly created PendingIntent got cancelled!");
        }
    }
}
