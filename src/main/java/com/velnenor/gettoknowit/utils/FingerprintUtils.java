package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public final class FingerprintUtils {

    /**
     * Check for fingerprint hardware, wrapped in try-catch to handle a
     * SecurityException thrown by the OS.
     *
     * @param context A context, which will be used to access the FingerprintManager.
     * @return true if fingerprint hardware exists in the device, false otherwise.
     */
    public static boolean isFingerprintHardwareDetected(Context context) {
        // A null manager, for example on a device without the service, yields false.
        FingerprintManager fingerprintManager =
                (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean hwDetected = false;
        if (fingerprintManager != null) {
            try {
                // A SecurityException also yields false, so callers cannot tell missing hardware
                // from a denied check.
                hwDetected = fingerprintManager.isHardwareDetected();
            } catch (SecurityException ignore) {
            }
        }
        return hwDetected;
    }

    /**
     * Check whether there are preregistered fingerprints, wrapped in try-catch to handle a
     * SecurityException thrown by the OS.
     *
     * @param context A context, which will be used to access the FingerprintManager.
     * @return true if there are enrolled fingerprints (NOTE that this doesn't imply that the
     * device has fingerprint hardware).
     */
    public static boolean hasFingerprintEnrolled(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.
                getSystemService(Context.FINGERPRINT_SERVICE);
        boolean enrolled = false;
        if (fingerprintManager != null) {
            try {
                // A SecurityException yields false here, the same as having no fingerprints
                // enrolled.
                enrolled = fingerprintManager.hasEnrolledFingerprints();
            } catch (SecurityException ignore) {
            }
        }
        return enrolled;
    }
}
