/*
 * Pairs a click handler with a service locator so the handler can be run later, on any thread, by
 * calling run with that stored locator.
 */
package com.velnenor.assist.app.ui.tipcard.feedback;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;

/**
 * {@link Runnable} implementation to invoke a click callback
 */
public class ActionRunnable implements Runnable {

    private final ServiceLocator services;
    private final ClickHandler callback;

    public ActionRunnable(ServiceLocator service, ClickHandler action) {

        services = service;
        callback = action;
    }

    @Override
    public void run() {
        callback.onClick(services);
    }
}
