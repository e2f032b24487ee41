/*
 * Supplies two requirements: one explicit settings activity named by package and class, and a
 * resource from ResourceFactory.createCustom.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class SmartCleanerSettingsShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>(2);
        Intent i = new Intent();
        // With a component set, resolution targets that single activity, so a renamed or moved
        // class in that package would no longer match.
        i.setClassName("com.velnenor.smartcleaner",
                "com.velnenor.smartcleaner.StorageAndMemorySettings");
        l.add(ResourceFactory.forActivity(i));
        l.add(ResourceFactory.createCustom());

        return l;
    }
}
