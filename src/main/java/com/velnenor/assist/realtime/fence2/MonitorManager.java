/*
 * Shares one started monitor among all its listeners: the first registerListener starts the
 * monitor with a fresh ListenerSet as its sole listener, later calls only add to that set, and
 * unregisterListener stops the monitor once its set is empty.
 */
package com.velnenor.assist.realtime.fence2;

import android.content.Context;
import android.os.Handler;

import com.velnenor.assist.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MonitorManager {
    private final Context context;
    /**
     * Looked up by the monitor's equals and hashCode, so callers must pass the same monitor
     * object, or an equal one, to reach its set.
     */
    private Map<FenceMonitor, ListenerSet> monitors = new HashMap();
    private final Handler handler;

    public MonitorManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void stopAll() {
        for (FenceMonitor monitor: monitors.keySet()) {
            monitor.stop(this.context);
        }

        monitors.clear();
    }

    public void registerListener(FenceMonitor monitor, FenceStateListener stateListener) {
        if (!monitors.containsKey(monitor)) {
            Logger.debug("MonitorManager", "Register monitor " + monitor);
            ListenerSet listenerSet = new ListenerSet();
            monitor.start(this.context, this.handler, listenerSet);
            monitors.put(monitor, listenerSet);
        }

        Logger.debug("MonitorManager", "Register listener for " + monitor);
        ListenerSet listenerSet = monitors.get(monitor);
        listenerSet.addListener(stateListener);
    }

    public void unregisterListener(FenceMonitor monitor, FenceStateListener stateListener) {
        ListenerSet set = monitors.get(monitor);
        // Happens after stopAll or when the monitor was never registered; nothing is stopped.
        if (set == null) {
            Logger.debug("MonitorManager", "Receiver already unregistered " + monitor);
        } else {
            Logger.debug("MonitorManager", "Unregister listener for " + monitor);
            set.removeListener(stateListener);
            if (set.isEmpty()) {
                Logger.debug("MonitorManager", "Unregister monitor " + monitor);
                monitor.stop(this.context);
                monitors.remove(monitor);
            }
        }
    }
}
