package com.velnenor.assist.probe.rules;

import android.content.Intent;

import java.util.List;

public interface TipIntentProvider {

    Intent buildIntent(String packageName, List<String> deviceIds, String category);

    Intent buildLaunchIntent(String packageName);

    String getAppName(Intent resolveInfo);

    DiscoveryState getDiscoveryState(String packageName);

    boolean isAvailable();

    /**
     * Result of getDiscoveryState: whether the given package counts as discovered.
     */
    enum DiscoveryState {
        DISCOVERED,
        UNDISCOVERED
    }
}
