/*
 * Supplies two requirements: an explicit activity in a fixed package, launched with a custom
 * action, and a resource from ResourceFactory.createCustom.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class GetSetShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>(2);
        Intent i = new Intent();
        i.setAction("com.velnenor.getset.LAUNCH_FROM_SETTINGS");
        // Naming the component makes the intent explicit, so the target is this one activity; the
        // action set above travels with it but does not pick the target.
        i.setClassName("com.velnenor.getset", "com.velnenor.getset.MainActivity");
        l.add(ResourceFactory.forActivity(i));
        // The list is sized for these two entries and keeps the activity before the custom
        // resource.
        l.add(ResourceFactory.createCustom());
        return l;
    }
}
