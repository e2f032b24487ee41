package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

public class UserUtils {

    /**
     * Checks whether the current user is the primary user, i.e. has serial number 0.
     *
     * @param context Context for fetching system service {@link UserManager}
     * @return true if the current user is the primary user
     */
    public static boolean isPrimaryUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Compares the serial number, not the user id, of the calling process's user.
        long handle = userManager.getSerialNumberForUser(Process.myUserHandle());
        return handle == 0;
    }
}
