/*
 * Stand-in for com.google.android.gms.tagmanager.TagManager (Google Tag Manager): one per process,
 * holding the data layer.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

/**
 * Unlike Tag Manager, context goes unused and verbose logging changes nothing.
 */
public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLoggingEnabled;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verboseLoggingEnabled = enable;
    }
}
