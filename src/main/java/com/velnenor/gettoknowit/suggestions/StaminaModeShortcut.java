/*
 * Supplies one activity requirement: some installed activity must answer a custom action string.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class StaminaModeShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // With an action and no component, any package that declares this action satisfies the
        // resource; none is named here.
        Intent intent = new Intent("com.velnenor.intent.action.STAMINA_MODE");
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
