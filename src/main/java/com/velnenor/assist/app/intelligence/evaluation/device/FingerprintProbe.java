/*
 * Answers fingerprint questions by asking the platform FingerprintManager, looked up from the
 * context on every call rather than cached. The TargetApi annotations only silence lint, so
 * callers must limit these calls to API level 23 or later, where the service exists.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.velnenor.assist.probe.rules.AccessState;

/**
 * Maps fingerprint state onto access state: whether the hardware is present and whether
 * fingerprints are enrolled.
 */
public class FingerprintProbe implements AccessState {

    private final Context context;

    public FingerprintProbe(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isHardwareDetected() {
        return ((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)).isHardwareDetected();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean hasEnrolledFingerprints() {
        return ((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)).hasEnrolledFingerprints();
    }
}
