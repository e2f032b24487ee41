/*
 * Supplies a single requirement on one fixed package together with a version value, through
 * ResourceFactory.forPackageVersion.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class HomeShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // Unlike forPackage, this call carries a version value along with the package name, so
        // presence by name alone is not the whole check.
        l.add(ResourceFactory.forPackageVersion("com.velnenor.home", 21236777));
        return l;
    }
}
