package com.velnenor.assist.probe.rules;

/**
 * Basic enable/disable interface.
 */
public interface FeatureToggle {

    /**
     * Returns true while the feature is switched on.
     */
    boolean isFeatureEnabled();
}
