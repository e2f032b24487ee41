/*
 * Keeps only the application context of whatever context it is given.
 */
package com.velnenor.assist.core;

import android.content.Context;

public final class AppContextHolder {

    public final Context appContext;

    public AppContextHolder(Context context) {
        appContext = context.getApplicationContext();
    }
}
