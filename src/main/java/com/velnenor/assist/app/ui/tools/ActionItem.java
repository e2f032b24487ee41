/*
 * Tool entry that also carries a status text and enabled count, which the adapter shows only when
 * both are set.
 */
package com.velnenor.assist.app.ui.tools;

import android.content.Intent;

/**
 * Extended tool view with action status
 */
public class ActionItem extends Tool {
    public String statusText;
    public int enabledCount;

    ActionItem(int iconResId, int titleResId, int descriptionResId, Intent intent) {
        super(iconResId, titleResId, descriptionResId, intent);
    }
}
