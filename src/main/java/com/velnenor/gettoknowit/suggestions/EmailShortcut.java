/*
 * Supplies one requirement on the presence of the package named com.android.email, checked through
 * ResourceFactory.forPackage.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

// verifies that it is a non-Sony email app installed
public class EmailShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<Resource>();
        // The check goes by this exact package name only; another app that handles mail under a
        // different name does not count.
        l.add(ResourceFactory.forPackage("com.android.email"));
        return l;
    }
}
