package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Helper class to check for availability of Xperia services.
 */
public final class XperiaServices {

    /**
     * Determines if Xperia Services are available.
     *
     * @param context The {@code Context} in which the check will be made.
     * @return True if a receiver for Xperia Services activation exists, false otherwise.
     */
    public static boolean hasXperiaServices(Context context) {
        Intent intent = new Intent(
                "com.velnenor.xperiaservices.intent.action.ACTION_ACTIVATE_SERVICE");
        // Any matching receiver from any package counts.
        List<ResolveInfo> services = context.getPackageManager()
                .queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
        // queryBroadcastReceivers returns an empty list, not null, when nothing matches.
        return services.size() != 0;
    }

}
