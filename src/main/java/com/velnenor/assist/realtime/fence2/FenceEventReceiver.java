/*
 * Receives the broadcasts that the Awareness fence API sends through a PendingIntent and turns
 * each into a FenceEvent for one listener. register attaches it to a single action on the caller's
 * Handler, and onReceive unpacks the fence state, takes the version from the parsed key and hands
 * the event on with the raw key.
 */
package com.velnenor.assist.realtime.fence2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.awareness.fence.FenceState;

import com.velnenor.assist.events.types.FenceEvent;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.fence.FenceKey;

public class FenceEventReceiver extends BroadcastReceiver {
    private final String action;
    private final FenceEventListener listener;
    /**
     * Lets unregister run more than once, or before register, without calling unregisterReceiver
     * on a receiver that isn't registered, which the platform rejects with an exception.
     */
    private boolean registered;

    public FenceEventReceiver(String action, FenceEventListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    public void register(Context context, Handler handler) {
        registered = true;
        // From Android 13 a runtime receiver must declare whether it is exported; here it is not,
        // so only broadcasts from this app, such as the fence PendingIntent, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, new IntentFilter(action), null, handler,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(action), null, handler);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FenceState event = FenceState.extract(intent);
        String key = event.getFenceKey();
        int eventState = event.getCurrentState();
        int lastState = event.getPreviousState();
        Logger.debug("FenceEventMonitor", "onReceive fence event " + key);
        FenceKey fenceKey = FenceKey.parse(key);
        FenceEvent fenceEvent = FenceEvent.create(TimeUtils.nowMillis(), fenceKey.getVersion(), eventState, lastState);
        listener.onFenceEvent(key, fenceEvent);
    }

    public interface FenceEventListener {
        void onFenceEvent(String key, FenceEvent event);
    }
}
