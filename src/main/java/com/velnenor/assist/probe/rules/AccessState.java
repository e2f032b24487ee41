package com.velnenor.assist.probe.rules;

/**
 * Access state interface.
 */
public interface AccessState {

    /**
     * Requested and granted are reported separately, so a request may exist without being granted.
     */
    boolean isRequested();

    boolean isGranted();
}
