/*
 * Supplies two requirements: an explicit settings activity in a fixed package and a resource from
 * ResourceFactory.createCustom, kept in that order.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class SmartChargerSettingsShortcut extends Dependency {

    @Override
    protected List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>(2);
        // No action is set; setClassName alone makes the intent explicit, so only that one
        // activity can satisfy it.
        Intent intent = new Intent();
        intent.setClassName("com.velnenor.smartcharger",
                "com.velnenor.smartcharger.SmartChargeSettings");
        l.add(ResourceFactory.forActivity(intent));
        // The initial capacity of two matches the two entries added here.
        l.add(ResourceFactory.createCustom());
        return l;
    }
}
