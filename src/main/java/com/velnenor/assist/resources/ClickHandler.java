/*
 * Callback that is run with the ServiceLocator when a message is clicked.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.probe.rules.ServiceLocator;

public interface ClickHandler {
    void onClick(ServiceLocator services);
}
