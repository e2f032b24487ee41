/*
 * Supplies one activity requirement: an installed activity must handle a custom theme-setting
 * action.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class ThemeShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // The intent carries only an action, so whichever installed package declares it can
        // resolve it; no package or class is pinned.
        l.add(ResourceFactory.forActivity(new Intent(
                "com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME")));
        return l;
    }
}
