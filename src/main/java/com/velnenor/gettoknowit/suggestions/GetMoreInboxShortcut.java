/*
 * Supplies two requirements for a shortcut: an activity that answers a custom action, and a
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

public class GetMoreInboxShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>(2);
        // Only an action is set, with no package or class, so any installed activity that declares
        // this action can resolve it.
        Intent i = new Intent("com.velnenor.getmore.inbox");
        l.add(ResourceFactory.forActivity(i));
        // The list is sized for exactly these two entries and keeps this order, activity first.
        l.add(ResourceFactory.createCustom());
        return l;
    }
}
