/*
 * Supplies one activity requirement: an explicit activity in a fixed package, reached with a VIEW
 * intent.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class SupportShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        // The VIEW action travels with the intent, but the class name set next makes it explicit,
        // so that activity alone is the target.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If that class is missing from the package, the intent has no target, even with other
        // apps handling VIEW.
        intent.setClassName("com.velnenor.support", "com.velnenor.support.InAppSupportForXperiaAssist");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(intent));
        return l;
    }
}
