/*
 * Classifies the app's own signing certificates into a SignatureType once per process and caches
 * the result in a lazily created singleton. The first call to getSignatureType reads the package's
 * signatures through the PackageManager. Later calls return the cached type, whatever Context they
 * pass. isTestPlatform compares that cached type with SOMC_PLATFORM_TEST.
 */
package com.velnenor.assist.app.util.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Verify application signatures
 */
public class SignatureVerifier {

    /**
     * Marked volatile so the double-checked locking in getSignatureType publishes a fully built
     * instance to other threads.
     */
    private static volatile SignatureVerifier instance = null;

    private final SignatureType signatureType;

    @SuppressLint("PackageManagerGetSignatures")
    private SignatureVerifier(Context context) {
        SignatureType detectedType = SignatureType.UNKNOWN;
        try {
            String packageName = context.getApplicationInfo().packageName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager
                    .GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;

            // A signature classified as UNKNOWN ends the scan with UNKNOWN. Otherwise the last
            // signature's type wins, and an empty array leaves UNKNOWN.
            for (Signature signature : signs) {
                detectedType = SignatureType.fromSignature(signature);
                if (detectedType == SignatureType.UNKNOWN) {
                    detectedType = SignatureType.UNKNOWN;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package counts as an unrecognised signature rather than an error.
            detectedType = SignatureType.UNKNOWN;
        }
        this.signatureType = detectedType;
    }

    public static SignatureType getSignatureType(Context context) {
        if (instance == null) {
            synchronized (SignatureVerifier.class) {
                if (instance == null) {
                    instance = new SignatureVerifier(context);
                }
            }
        }
        return instance.signatureType;
    }

    public static boolean isTestPlatform(Context context) {
        return SignatureType.SOMC_PLATFORM_TEST == getSignatureType(context);
    }
}
