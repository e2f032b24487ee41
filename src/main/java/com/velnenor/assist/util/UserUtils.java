package com.velnenor.assist.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.UserManager;

public class UserUtils {

    /**
     * Whether the app is running as the system user.
     * Falls back to the user id of the process user handle when no user manager is available.
     */
    @SuppressLint("NewApi")
    public static boolean isSystemUser(Context context) {
        boolean isSystem;
        UserManager manager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (manager != null) {
            isSystem = manager.isSystemUser();
        } else {
            // No user manager available, check the user id of this process
            int userId = android.os.Process.myUserHandle().hashCode();
            isSystem = userId == 0;
        }
        return isSystem;
    }

}
