/*
 * Supplies a single activity requirement built from the launch intent of one fixed package, looked
 * up through the package manager on every call to getResources.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class AssistShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        // The lookup runs on each call, so installing or removing the package changes the intent
        // the next call returns; an absent package yields null.
        Intent intent = c.getPackageManager().getLaunchIntentForPackage("com.velnenor.assist");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
