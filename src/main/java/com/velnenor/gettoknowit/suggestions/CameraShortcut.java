/*
 * Supplies one activity requirement from the launch intent of a fixed package, resolved through
 * the package manager each time getResources is called.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class CameraShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        // This returns null when no launchable activity exists for that package, and the null is
        // still wrapped by forActivity.
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(
                "com.sonyericsson.android.camera");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
