package com.velnenor.assist.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Helper class for interacting with the application's {@link android.app.KeyguardManager}.
 */
public class KeyguardHelper {

    /**
     * Dismiss keyguard. If locked device will request unlock.
     * For Android API O and above.
     * @param activity activity used
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void dismissKeyguard(Activity activity) {
        // requestDismissKeyguard exists only from API 26, so below O nothing happens. The null
        // callback means no result is reported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) activity
                    .getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager.isKeyguardLocked()) {
                keyguardManager.requestDismissKeyguard(activity, null);
            }
        }
    }
}
