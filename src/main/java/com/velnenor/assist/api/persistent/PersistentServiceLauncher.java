/*
 * Starts a fixed service in another package by explicit component, passing the caller's target
 * package and class as the "packageName" and "className" extras.
 */
package com.velnenor.assist.api.persistent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PersistentServiceLauncher {

    public static ComponentName startPersistentService(Context context, String packageName, String className) {
        Intent intent = new Intent("com.velnenor.assist.persistent.api.action.REVERSE_BIND");
        intent.setClassName("com.velnenor.assist.persistent", "com.velnenor.assist.persistent.PersistentService");
        intent.putExtra("packageName", packageName);
        intent.putExtra("className", className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns the component that was started, or null when no matching service is found.
        return context.startService(intent);
    }

}
