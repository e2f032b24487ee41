package com.velnenor.runtimeskinning;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Implementation for platforms that keep the runtime skin of each user in the secure settings.
 * It is the last glue tried, and the base of the glues that keep the skin there too.
 */
class BaseSkinGlue implements SkinGlueBase {

    /**
     * The secure setting that holds the package name of the user's runtime skin.
     */
    static final String RUNTIME_SKIN_SETTING = "runtime_skin"; //$NON-NLS-1$

    private static final String DEFAULT_SKIN_AUTHORITY = "com.velnenor.runtimeskinning.provider.defaultskin"; //$NON-NLS-1$

    /**
     * Looked up once and shared by every glue; a failed lookup is retried on the next call.
     */
    private static Method getUserIdMethod;
    private static Method getStringForUserMethod;
    private static BaseSkinState state;

    public BaseSkinState getSkinState() {
        // Created lazily once and shared statically by every instance.
        if (state == null) {
            state = new BaseSkinState();
        }
        return state;
    }

    public void attach(Context context) {
    }

    /**
     * Both hidden members that the skin state reads through must be found.
     */
    protected synchronized boolean isAvailable() {
        if (getUserIdMethod == null) {
            getUserIdMethod = ReflectionUtils.findMethodByClassName("android.os.UserHandle", //$NON-NLS-1$
                    "myUserId", Integer.TYPE);
        }

        if (getStringForUserMethod == null) {
            getStringForUserMethod = ReflectionUtils.findMethod(Settings.Secure.class,
                    "getStringForUser", String.class, ContentResolver.class, String.class, Integer.TYPE);
        }

        return getUserIdMethod != null
                && getStringForUserMethod != null;
    }

    public boolean isSupported(Context context) {
        return isAvailable();
    }

    public SkinBackend getBackend() {
        return getSkinState();
    }

    /**
     * Reads the skin of the user from the secure settings.
     */
    protected static class BaseSkinState implements SkinBackend {

        /**
         * NOTE: The user id is used as version.
         */
        public int getVersion(Context context) {
            Integer userId = ReflectionUtils.invokeMethod(getUserIdMethod, null, Integer.class);
            return userId == null ? 0 : userId;
        }

        /**
         * @param version the user id, as getVersion returns it.
         */
        public String getSkin(Context context, int version) {
            return ReflectionUtils.invokeMethod(getStringForUserMethod, null, String.class,
                    context.getContentResolver(), RUNTIME_SKIN_SETTING, version);
        }

        /**
         * Asks the default skin provider of the skin manager, when it is installed; else null.
         */
        public String getDefaultSkin(Context context) {
            if (context.getPackageManager().resolveContentProvider(DEFAULT_SKIN_AUTHORITY, 0) == null) {
                return null;
            }

            Bundle bundle = context.getContentResolver().call(
                    Uri.parse("content://" + DEFAULT_SKIN_AUTHORITY), "getDefaultSkin", null, null);
            return bundle == null ? null : bundle.getString("defaultSkin");
        }
    }
}
