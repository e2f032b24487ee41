/*
 * Reports whether a named boolean resource of the android package is set, as a three-way status
 * for the rule layer's PackageStatus interface.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.content.res.Resources;

import com.velnenor.assist.probe.rules.PackageStatus;

public class BooleanResourceLookup implements PackageStatus {

    private final Context context;

    public BooleanResourceLookup(Context context) {
        this.context = context;
    }

    @Override
    public Status getBoolResource(String feature) {
        Status status = Status.FALSE;
        try {
            Resources packageManagerResources = context.getResources();
            // getIdentifier returns 0 for an unknown name, and getBoolean then throws
            // NotFoundException, so a missing resource ends as NOT_FOUND rather than FALSE.
            int resId = packageManagerResources.getIdentifier(feature, "bool", "android");
            boolean value = packageManagerResources.getBoolean(resId);
            if (value) {
                status = Status.TRUE;
            }
        } catch (Resources.NotFoundException e) {
            status = Status.NOT_FOUND;
        }
        return status;
    }
}
