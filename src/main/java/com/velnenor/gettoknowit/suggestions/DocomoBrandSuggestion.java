/*
 * Supplies one requirement that holds only on devices whose Build.BRAND matches a hard-coded brand
 * string, compared without regard to case.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.os.Build;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.DependencyResult;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class DocomoBrandSuggestion extends Dependency {
    @Override
    public List<Resource> getResources(final Context c) {
        List<Resource> l = new ArrayList<>();
        // The brand test sits inside evaluate, so it runs at evaluation time and not while the
        // list is built.
        l.add(new Resource() {
            @Override
            public DependencyResult evaluate(Context c) {
                // Build.BRAND is fixed for the device, so every evaluation on one device gives the
                // same answer, VALID or INVALID.
                if (Build.BRAND.equalsIgnoreCase("docomo")) {
                    return DependencyResult.VALID;
                }
                return DependencyResult.INVALID;
            }
        });
        return l;
    }
}
