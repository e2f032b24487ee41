/*
 * Single entry point that hands fence, monitor and timeout registrations to three managers sharing
 * one Handler. TimeoutManager gets the same MonitorManager, so its screen-on listener lives in the
 * same monitor map as callers' listeners.
 */
package com.velnenor.assist.realtime.fence2;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.awareness.fence.AwarenessFence;

import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.observers.UriObserver;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

public class FenceRegistry {
    private final FenceManager fenceManager;
    private final MonitorManager monitorManager;
    private final TimeoutManager timeoutManager;

    public FenceRegistry(Context context, Handler handler) {
        fenceManager = new FenceManager(context, handler);
        monitorManager = new MonitorManager(context, handler);
        timeoutManager = new TimeoutManager(this.monitorManager, handler);
    }

    public TimeoutManager.TimeoutKey startTimeout(FenceStateListener stateListener, long timeoutMs, String tag) {
        return timeoutManager.addTimeout(stateListener, timeoutMs, tag);
    }

    public void stopAll() {
        // Posted to the Handler, so fence removal runs later while the monitor and timeout
        // teardown below runs now; monitors stop first, so the unregister in TimeoutManager.clear
        // finds the screen-on entry already gone and only logs.
        fenceManager.unregisterAll();
        monitorManager.stopAll();
        timeoutManager.clear();
    }

    public void registerMonitor(FenceStateListener stateListener, FenceTrigger trigger) {
        monitorManager.registerListener(trigger.getTrigger(), stateListener);
    }

    public void registerMonitor(FenceStateListener stateListener, ObservedSource source) {
        monitorManager.registerListener(source.getSource(), stateListener);
    }

    public void registerTimedMonitor(FenceStateListener stateListener, ObservedSource timedSource, long timedObserverThrottle) {
        UriObserver observer = timedSource.getSource();
        monitorManager.registerListener(observer, stateListener);
        // The throttle is set on the observer object itself, so it applies to every listener
        // registered on that observer, not only this one.
        observer.setThrottle(timedObserverThrottle);
    }

    public void registerFence(FenceStateListener stateListener, String name, int version, AwarenessFence fence) {
        fenceManager.registerFence(stateListener, fence, name, version);
    }

    public void cancelTimeout(TimeoutManager.TimeoutKey timeoutKey) {
        timeoutManager.cancelTimeout(timeoutKey);
    }
}
