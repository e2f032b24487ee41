package com.velnenor.assist.probe.rules;

import android.content.Intent;

public interface TipAvailability {

    boolean isActionResolvable(String action);

    boolean launchPackage(String packageName);

    boolean launchComponent(String packageName, String className);

    /**
     * Starts the intent's activity. Returns true when it was started.
     */
    boolean launch(Intent intent);
}
