package com.velnenor.assist.probe.rules;

import android.content.Intent;

import java.util.List;

public interface TipIntentProvider {

    Intent buildIntent(String goalId, List<String> actions, String interval);

    Intent parseIntentUri(String uri);

    String toUriString(Intent intent);

    DiscoveryState getDiscoveryState(String actionId);

    boolean isAvailable();

    /**
     * Result of getDiscoveryState: whether the given action counts as discovered.
     */
    enum DiscoveryState {
        DISCOVERED,
        UNDISCOVERED
    }
}
