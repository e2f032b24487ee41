/*
 * Supplies one activity requirement: some installed activity must answer a custom launch action
 * string.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class XperiaServicesShortcut extends Dependency {

    @Override
    public List<Resource> getResources(Context c) {
        // Only the action is set, so resolution depends on whichever installed package declares
        // it; no component is fixed.
        Intent intent = new Intent(
                "com.velnenor.xperiaservices.intent.action.ACTION_LAUNCH");
        List<Resource> l = new ArrayList<Resource>();
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
