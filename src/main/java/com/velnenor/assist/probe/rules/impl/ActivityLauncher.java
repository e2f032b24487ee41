package com.velnenor.assist.probe.rules.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.probe.rules.TipAvailability;

/**
 * Default implementation of the TipAvailability interface that defines whether apps / tips are
 * available or not.
 */
public class ActivityLauncher implements TipAvailability {

    private final Context context;

    public ActivityLauncher(Context context) {
        this.context = context;
    }

    /**
     * Serves as a generic abstraction to launch any intent for displaying some activity.
     *
     * @return True if the intent has been successfully launched and false otherwise.
     */
    public static boolean launch(Context context, Intent intent) {
        try {
            // The flags are added to the caller's intent object. NEW_TASK allows starting from a
            // non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // Dialogs are closed only after the activity has started.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean launch(Intent intent) {
        return launch(context, intent);
    }

    @Override
    public boolean isActionResolvable(String action) {
        Intent intent = new Intent(action);
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    @Override
    public boolean launchComponent(String packageName, String componentName) {
        // For example, ("com.a", "Main") targets the class "com.a.Main".
        String component = packageName + "." + componentName;
        Intent intent = new Intent();
        intent.setClassName(packageName, component);
        return launch(intent);
    }

    @Override
    public boolean launchPackage(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && launch(intent);
    }
}
