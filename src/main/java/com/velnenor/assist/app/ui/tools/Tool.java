/*
 * Row data for the tools list: resource ids for the icon, title and description, plus the Intent
 * started when the row is tapped.
 */
package com.velnenor.assist.app.ui.tools;

import android.content.Intent;

/**
 * Tool view data
 */
public class Tool {
    public final int iconResId;
    public final int titleResId;
    public final int descriptionResId;
    public final Intent intent;

    Tool(int iconResId, int titleResId, int descriptionResId, Intent intent) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.intent = intent;
    }
}
