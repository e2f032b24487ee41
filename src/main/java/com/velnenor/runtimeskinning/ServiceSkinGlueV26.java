/*
 * Android 8 variant of the service glue. It uses the same service and inherits the reflective
 * checks and the connection behaviour, but it is accepted only on API 26 and keeps its connection
 * in its own field.
 */
package com.velnenor.runtimeskinning;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Implementation used for Android 8
 */
class ServiceSkinGlueV26 extends ServiceSkinGlue {
    private static boolean DEBUG = false;

    /**
     * Hides the superclass field, which stays null; attach, getSkinState and getBackend are
     * overridden to use this one instead.
     */
    private ServiceSkinStateV26 state;

    @Override
    public ServiceSkinConnection getSkinState() {
        return getSkinStateV26();
    }

    public void attach(Context context) {
        if (state == null) {
            state = new ServiceSkinStateV26(context);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        Intent serviceIntent = new Intent();

        serviceIntent.setComponent(new ComponentName(
                "com.velnenor.runtimeskinning.core",
                "com.velnenor.runtimeskinning.manager.SkinManagerService"));

        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && context.getPackageManager().resolveService(serviceIntent, 0) != null
                && isAvailable();
    }

    @Override
    public SkinBackend getBackend() {
        return getSkinStateV26();
    }

    public ServiceSkinStateV26 getSkinStateV26() {
        return state;
    }

    /**
     * Adds nothing to ServiceSkinConnection; constructing it binds the service immediately.
     */
    private class ServiceSkinStateV26 extends ServiceSkinConnection {
        private ServiceSkinStateV26(Context context) {
            super(context);
        }
    }
}
