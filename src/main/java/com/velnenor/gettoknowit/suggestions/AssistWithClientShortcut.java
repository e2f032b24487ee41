/*
 * Supplies one requirement that is met by either of two packages at given versions, checking the
 * first and falling back to the second. The check runs through an anonymous Resource whose
 * evaluate builds both version resources on demand, so no package state is read until evaluation.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.DependencyResult;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class AssistWithClientShortcut extends Dependency {

    // Valid if a recent enough assist is installed, else falls back to the get-more client.
    private static Resource assistOrGetMoreResource() {
        // A new anonymous Resource is made per call, so each getResources list holds its own
        // instance.
        return new Resource() {
            @Override
            public DependencyResult evaluate(Context c) {
                // The second package is evaluated only when this result is not VALID, so a VALID
                // first result skips that lookup.
                DependencyResult result = ResourceFactory.forPackageVersion(
                        "com.velnenor.assist",
                        4194304).evaluate(c);
                if (result != DependencyResult.VALID) {
                    result = ResourceFactory.forPackageVersion("com.velnenor.getmore.client",
                            2359322).evaluate(c);
                }
                // When the fallback runs, its result is returned whatever it is, so a non-VALID
                // first result is never reported.
                return result;
            }
        };
    }

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>(1);
        l.add(assistOrGetMoreResource());
        return l;
    }
}
