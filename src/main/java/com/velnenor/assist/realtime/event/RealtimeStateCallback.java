/*
 * Collects state changes and flushes them in batches on a handler. Each change is stored per state
 * type, and a single queued task saves everything collected, clears it and starts the callback
 * service with an update action.
 */
package com.velnenor.assist.realtime.event;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.realtime.state.StateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class RealtimeStateCallback implements StateListener {

    private final Context context;

    private final Handler handler;

    private final ActiveStateDao store;

    /**
     * Holds the latest set for each type; a second change for the same type before a flush
     * replaces the first. The map is shared between onStateChanged callers and the handler thread
     * that runs dispatchTask.
     */
    private final Map<StateType, Set<StateRecord>> pendingStates = new HashMap<>();

    private final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            store.saveActiveStates(pendingStates);
            pendingStates.clear();
            sendStatesBroadcast();
        }
    };

    public RealtimeStateCallback(AppContextHolder contextHolder, Handler handler,
            ActiveStateDao store) {
        this.context = contextHolder.appContext;
        this.handler = handler;
        this.store = store;
    }

    private void sendStatesBroadcast() {
        // Create intent with action
        Intent i = new Intent("realtimeStatesUpdated");
        i.setClassName(context, "com.velnenor.assist.app.service.CallbackService");
        context.startService(i);
    }

    @Override
    public void onStateChanged(StateType type, Set<StateRecord> states) {
        pendingStates.put(type, states);
        // Removing the task and then posting it keeps at most one dispatch queued. Changes for
        // types A and B that arrive before it runs end up in one save and one service start.
        handler.removeCallbacks(dispatchTask);
        handler.post(dispatchTask);
    }
}
