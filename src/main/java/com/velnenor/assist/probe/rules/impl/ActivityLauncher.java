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
    public boolean isResolvable(Intent intent) {
        // This check launches the intent, so a true result means the activity was actually
        // started.
        return launch(context, intent);
    }

    @Override
    public boolean isInstalled(String packageName) {
        // The package name is used as the intent action.
        Intent intent = new Intent(packageName);
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    @Override
    public boolean isComponentEnabled(String packageName, String componentName) {
        // For example, ("com.a", "Main") targets the class "com.a.Main".
        String component = packageName + "." + componentName;
        Intent intent = new Intent();
        intent.setClassName(packageName, component);
        return isResolvable(intent);
    }

    @Override
    public boolean isPackageEnabled(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && isResolvable(intent);
    }
}
