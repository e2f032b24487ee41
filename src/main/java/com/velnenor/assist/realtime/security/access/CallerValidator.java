package com.velnenor.assist.realtime.security.access;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Decides which apps may write contributions: apps signed with the same certificate as this app,
 * and apps installed on the system image.
 */
public final class CallerValidator {

    private CallerValidator() {
    }

    /**
     * @param context        context of this app
     * @param callingPackage package of the calling app, null when it is not known
     * @param errorHolder    receives the reason when the caller is refused
     * @return true if the caller may write contributions
     */
    public static boolean isAllowed(Context context, String callingPackage,
            StringBuilder errorHolder) {
        if (callingPackage == null) {
            errorHolder.append("Unknown calling package");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.checkSignatures(context.getPackageName(), callingPackage)
                == PackageManager.SIGNATURE_MATCH) {
            return true;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(callingPackage, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
            errorHolder.append("Not a system app and not signed like this app: ")
                    .append(callingPackage);
        } catch (PackageManager.NameNotFoundException e) {
            errorHolder.append("Unknown package: ").append(callingPackage);
        }
        return false;
    }
}
