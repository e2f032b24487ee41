/*
 * Supplies one requirement on the presence of the package com.velnenor.email, checked through
 * ResourceFactory.forPackage.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

// verifies that it is a sony email app installed
public class SonyEmailShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // The check uses this exact package name, so other mail apps do not count toward this
        // requirement.
        l.add(ResourceFactory.forPackage("com.velnenor.email"));
        return l;
    }
}
