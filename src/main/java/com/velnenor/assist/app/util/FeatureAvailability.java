package com.velnenor.assist.app.util;

import android.content.Context;

import com.velnenor.assist.app.util.signature.SignatureVerifier;
import com.velnenor.assist.util.DebugBuild;

/**
 * Centralizes the logic for checking whether a specific feature is supported and available.
 */
public class FeatureAvailability {

    /**
     * Checks if the feature is supported.
     * @param context application context
     * @return true if supported, otherwise false
     */
    public static boolean isFeatureSupported(Context context) {
        // Support depends only on the platform signature check, not on the build type.
        return SignatureVerifier.isTestPlatform(context);
    }

    /**
     * Checks if the build is debuggable and the feature is supported.
     * @param context the application context
     */
    public static boolean isFeatureAvailable(Context context) {
        // The debuggable check comes first, and && short-circuits, so non-debuggable builds skip
        // the signature check.
        return DebugBuild.isDebuggable() && isFeatureSupported(context);
    }

}
