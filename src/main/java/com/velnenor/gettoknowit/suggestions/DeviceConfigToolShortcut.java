/*
 * Supplies a single requirement on one fixed package, expressed through ResourceFactory.forPackage
 * with no intent or version.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigToolShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // Only the name is passed; getResources reads nothing from the context, so the list is the
        // same on every call.
        l.add(ResourceFactory.forPackage("com.velnenor.deviceconfigtool"));
        return l;
    }
}
