package com.velnenor.assist.probe.rules;

/**
 * Access state interface.
 */
public interface AccessState {

    /**
     * Hardware and enrolment are reported separately, so fingerprints may be enrolled on hardware
     * that is not detected.
     */
    boolean hasEnrolledFingerprints();

    boolean isHardwareDetected();
}
