/*
 * Supplies a single activity requirement built from the launch intent the package manager gives
 * for one fixed package name.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class ConversationsShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        // No caching takes place: each call asks the package manager again, and a package without
        // a launch entry yields null, passed on as is.
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(
                "com.sonyericsson.conversations");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
