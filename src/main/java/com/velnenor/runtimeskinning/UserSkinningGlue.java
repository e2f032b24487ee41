/*
 * Glue accepted when the base glue's checks pass and the hidden
 * IPackageManager.isUserSkinningAvailable method exists. attach does nothing, and the backend is a
 * single lazily created state shared by all instances through a static field.
 */
package com.velnenor.runtimeskinning;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Implementation for platforms offering user skinning through the package manager.
 */
class UserSkinningGlue extends BaseSkinGlue {

    private static Method userSkinningAvailableMethod;
    private static UserSkinState state;

    public BaseSkinState getSkinState() {
        return getUserSkinState();
    }

    public void attach(Context context) {
    }

    protected synchronized boolean isAvailable() {
        if (userSkinningAvailableMethod == null) {
            // The method is only looked up here, never invoked; the null array means a lookup with
            // no parameters.
            userSkinningAvailableMethod = ReflectionUtils.findMethodByClassName("android.content.pm.IPackageManager", //$NON-NLS-1$
                    "isUserSkinningAvailable", Boolean.TYPE, (Class<?>[]) null);
        }

        return super.isAvailable()
                && userSkinningAvailableMethod != null;
    }

    private class UserSkinState extends BaseSkinState {
    }

    public SkinBackend getBackend() {
        return getUserSkinState();
    }

    public UserSkinState getUserSkinState() {
        if (state == null) {
            state = new UserSkinState();
        }
        return state;
    }
}
