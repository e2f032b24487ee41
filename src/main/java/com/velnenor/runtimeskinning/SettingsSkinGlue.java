/*
 * Glue for Android 6 and later. It is accepted only when the base glue's checks pass and the
 * hidden IPackageManager.setRuntimeSkin2 method is found by reflection. It needs no setup, and its
 * backend is one lazily created state object.
 */
package com.velnenor.runtimeskinning;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Implementation for Android 6.
 */
class SettingsSkinGlue extends BaseSkinGlue {

    private static Method setRuntimeSkinMethod;
    /**
     * Static, so every instance returns the same state once it has been created.
     */
    private static SettingsSkinState state;

    public BaseSkinState getSkinState() {
        return getSettingsSkinState();
    }

    public void attach(Context context) {
    }

    protected synchronized boolean isAvailable() {
        // Looks for setRuntimeSkin2(int, String, int[]) returning boolean; a failed lookup is
        // retried on later calls.
        if (setRuntimeSkinMethod == null) {
            setRuntimeSkinMethod = ReflectionUtils.findMethodByClassName("android.content.pm.IPackageManager", //$NON-NLS-1$
                    "setRuntimeSkin2", Boolean.TYPE, Integer.TYPE, String.class, int[].class);
        }

        return super.isAvailable()
                && setRuntimeSkinMethod != null;
    }

    public boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                isAvailable();
    }

    private class SettingsSkinState extends BaseSkinState {
    }

    @Override
    public SkinBackend getBackend() {
        return getSettingsSkinState();
    }

    public SettingsSkinState getSettingsSkinState() {
        if (state == null) {
            state = new SettingsSkinState();
        }
        return state;
    }

}
