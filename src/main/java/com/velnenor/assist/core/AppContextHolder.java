package com.velnenor.assist.core;

import android.content.Context;

public final class AppContextHolder {

    public final Context mAppContext;

    public AppContextHolder(Context context) {
        // Holds only the application context, so keeping this object never retains an activity
        // context.
        mAppContext = context.getApplicationContext();
    }
}
