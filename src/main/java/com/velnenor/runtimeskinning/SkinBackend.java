/*
 * Common query surface for skin backends. NONE is the shared fallback, which reports version 0 and
 * no skin.
 */
package com.velnenor.runtimeskinning;

import android.content.Context;
import android.os.RemoteException;

/**
 * Define the common interface for the skin backend
 */
interface SkinBackend {

    int getVersion(Context context);

    /**
     * May throw RemoteException when the backend has to call into another process.
     */
    String getSkin(Context context, int version) throws RemoteException;

    String getDefaultSkin(Context context);

    final static SkinBackend NONE = new NoSkinBackend();

}

final class NoSkinBackend implements SkinBackend {
    public int getVersion(Context context) {
        return 0;
    }

    public String getSkin(Context context, int version) {
        return null;
    }

    public String getDefaultSkin(Context context) {
        return null;
    }
}
