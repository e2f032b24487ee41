package com.velnenor.assist.probe.rules;

/**
 * Basic enable/disable interface.
 */
public interface FeatureToggle {

    /**
     * Returns true when Google Play services are available.
     */
    boolean isPlayServicesAvailable();
}
