package com.velnenor.getset.suggest;

import android.content.ComponentName;

/**
 * Simple interface containing a constant pointing to the ComponentName of the SuggestActionActivity
 * within the Getset app.
 */
public interface SuggestActivityInfo {

    /**
     * ComponentName of the SuggestActionActivity.
     */
    ComponentName SUGGEST_ACTIVITY = new ComponentName(
            "com.velnenor.getset",
            "com.velnenor.getset.SuggestActionActivity");
}
