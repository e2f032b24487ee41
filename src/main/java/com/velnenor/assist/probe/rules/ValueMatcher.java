package com.velnenor.assist.probe.rules;

/**
 * Two operations on a single string value: a match test and a resolution.
 */
public interface ValueMatcher {
    boolean matches(String value);
    String resolve(String value);
}
