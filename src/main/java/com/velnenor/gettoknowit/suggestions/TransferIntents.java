/*
 * Builds the launch intent for the transfer app with an int extra describing the previous phone,
 * and maps flag bits to the same codes 1 to 3. buildOldDeviceIntent gets that value from
 * getOldDeviceType, which reads PhoneType.getPreviousPhone at build time.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velnenor.gettoknowit.utils.PhoneType;

public final class TransferIntents {

    public static final Uri providerUri = Uri.parse("content://com.velnenor.xperiatransfermobile.provider");

    private static final String manufacturerUnlocked = "com.velnenor.xperiatransfermobile.intent.extra.OLD_DEVICE";

    /*
     * Open Xperia Transfer for Android: com.velnenor.xperiatransfermobile
     * .intent.action.LAUNCH
     */
    public static Intent buildOldDeviceIntent(Context context) {
        Intent intent = new Intent("com.velnenor.xperiatransfermobile.intent.action.LAUNCH");
        int val = getOldDeviceType(context);
        // The extra is always set, even when it is 0 because no previous phone is known.
        intent.putExtra(manufacturerUnlocked, val);
        return intent;
    }

    // Maps device flag bits to the old-device type value.
    public static int deviceTypeFromFlags(int flags) {
        // Bit 0x10 is tested first and wins: flags 0x31 give 2, 0x21 gives 3, and 0x20 without bit
        // 1 gives 1.
        if ((flags & 0x10) != 0) {
            return 2;
        } else if ((flags & 0x20) != 0 && (flags & 1) != 0) {
            return 3;
        } else {
            return 1;
        }
    }

    private static int getOldDeviceType(Context c) {
        int val = 0;
        PhoneType t = PhoneType.getPreviousPhone(c);
        // An unknown previous phone gives 0, a value deviceTypeFromFlags never returns.
        if (t == null) {
            return val;
        }
        switch (t) {
        case ANDROID:
            val = 2;
            break;
        case IOS:
            val = 3;
            break;
        case XPERIA:
            val = 1;
            break;
        // Any other PhoneType value keeps val at 0.
        default:
            // do nothing
        }
        return val;
    }
}
