package com.velnenor.runtimeskinning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Picks the skin backend supported on this device and answers skin queries
 * through it.
 */
public class SkinRuntime {
    /**
     * Static, so there is one app context and one backend per process, shared by all SkinRuntime
     * instances.
     */
    private static Context context;
    private static SkinBackend backend;

    /**
     * Tried in this order. The first glue whose isSupported returns true is attached and supplies
     * the backend. If none does, the backend is NONE.
     */
    private static final SkinGlueBase[] GLUES = new SkinGlueBase[] {
            new ServiceSkinGlueV26(),
            new ServiceSkinGlue(),
            new SettingsSkinGlue(),
            new UserSkinningGlue(),
            new BaseSkinGlue()
    };

    public synchronized void initialize(Context callingContext) {
        if (callingContext == null) {
            throw new NullPointerException();
        }

        synchronized (SkinRuntime.class) {
            Context appContext = callingContext.getApplicationContext();

            // Only the application context of the first caller is accepted; a different one throws.
            if (context != null && context != appContext) {
                throw new IllegalArgumentException("The context doesn't belong to the first app that made the call");
            }

            context = appContext;

            // The backend is chosen once. Later calls only check the context.
            if (backend == null) {
                for (SkinGlueBase skinGlue : GLUES) {
                    if (skinGlue.isSupported(context)) {
                        skinGlue.attach(context);
                        backend = skinGlue.getBackend();
                        return;
                    }
                }

                backend = SkinBackend.NONE;
            }
        }
    }

    /**
     * Get the package information for the package that matches the current
     * skin or null if there is no skin or the package isn't found.
     *
     * @param context
     *            The context to do the lookup with.
     * @return Returns the PackageInfo object for the package that matches the
     *         skin.
     *
     * @throws RemoteException if the skin backend fails.
     * @throws NullPointerException if context is null.
     *
     * @see PackageManager#getPackageInfo(String, int)
     */
    public PackageInfo getPackageInfo(Context context) throws RemoteException {
        if (context == null) {
            throw new NullPointerException();
        }

        // The version is fetched first and passed to getSkin.
        SkinBackend skinBackend = getBackend(context);
        String packageName = skinBackend.getSkin(context, skinBackend.getVersion(context));
        PackageInfo packageInfo = null;

        // A null or empty name, or a package that is not installed, gives null.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return packageInfo;
    }

    final SkinBackend getBackend(Context context) {
        // Every call goes through initialize, so the context check runs each time under the class
        // lock.
        initialize(context);
        return backend;
    }

    /**
     * Retrieves the default skin from the current skin backend.
     *
     * @param context used to reach the backend.
     * @return The default skin if possible else null.
     */
    public String getDefaultSkin(Context context) {
        return getBackend(context).getDefaultSkin(context);
    }
}
