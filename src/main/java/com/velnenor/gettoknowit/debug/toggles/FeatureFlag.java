package com.velnenor.gettoknowit.debug.toggles;

/**
 * FeatureFlag is a centralized location that defines all the available feature which can be enabled or disabled.
 */
public enum FeatureFlag {
    /**
     * Stored states are keyed by these constant names, so renaming one loses its state.
     */
    DEFAULT,
    DEPENDENCY_MANAGER,
    GOOGLE_TAG_MANAGER
}
