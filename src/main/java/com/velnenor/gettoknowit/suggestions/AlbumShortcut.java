/*
 * Supplies one activity requirement for a shortcut, using the launch intent that the package
 * manager reports for one fixed package.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class AlbumShortcut extends Dependency {

    @Override
    public List<Resource> getResources(Context c) {
        // getLaunchIntentForPackage returns null when the package has no launchable entry, and
        // that null goes to forActivity unchanged.
        Intent i = c.getPackageManager().getLaunchIntentForPackage("com.sonyericsson.album");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(i));
        return l;
    }
}
