/*
 * Supplies one activity requirement: something installed must handle a VIEW intent for a fixed
 * custom-scheme URI.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class GetToKnowItShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // A VIEW intent with a custom-scheme URI resolves only to activities whose intent filters
        // accept that scheme and path, so no package name is needed.
        l.add(ResourceFactory
                .forActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("entrance://app/get-to-know-it"))));
        return l;
    }
}
