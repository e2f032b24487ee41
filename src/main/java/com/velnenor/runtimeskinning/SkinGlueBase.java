package com.velnenor.runtimeskinning;

import android.content.Context;

/*
 * Define the common interface of the glues for the different platform versions
 */
interface SkinGlueBase {

    /**
     * Called only after isSupported returns true, and before getBackend.
     */
    void attach(Context context);

    boolean isSupported(Context context);

    SkinBackend getBackend();

}
