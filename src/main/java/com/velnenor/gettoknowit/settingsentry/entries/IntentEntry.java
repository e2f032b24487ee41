package com.velnenor.gettoknowit.settingsentry.entries;

import android.app.Activity;
import android.content.Intent;

import com.velnenor.gettoknowit.AppResources.ColorRes;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;

/**
 * Simple settings entry for starting an intent in another app.
 */
public class IntentEntry extends SettingsEntry {
    private final Intent mIntent;

    /**
     * Constructs an IntentEntry.
     *
     * @param activity the current activity
     * @param background this entry's background in the image button
     * @param title this entry's title
     * @param shortcutIntent the shortcut to execute on click
     */
    public IntentEntry(Activity activity, int background,
            int title, Intent shortcutIntent) {
        // A null refresh listener means this entry never asks for a refresh.
        super(activity, ColorRes.simple_entry_color, background, title, null);
        mIntent = shortcutIntent;
    }

    @Override
    public void performAction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(mIntent);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }
}
