package com.velnenor.assist.probe.rules;

/**
 * Reads system properties, as a boolean or as a string.
 */
public interface ValueMatcher {
    boolean getBooleanProperty(String property);
    String getProperty(String property);
}
