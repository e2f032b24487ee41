/*
 * Supplies one activity requirement built from the launch intent the package manager reports for
 * the transfer app package.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class XperiaTransferShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        // A missing or non-launchable package makes this null, and the null reaches forActivity as
        // is.
        Intent i = c.getPackageManager().getLaunchIntentForPackage("com.velnenor.xperiatransfermobile");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(i));
        return l;
    }
}
