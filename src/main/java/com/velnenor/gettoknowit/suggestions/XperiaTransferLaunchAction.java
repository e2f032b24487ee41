/*
 * Supplies one activity requirement: an installed activity must answer the transfer app's LAUNCH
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

public class XperiaTransferLaunchAction extends Dependency {

    @Override
    public List<Resource> getResources(Context c) {
        // This is the same action string that TransferIntents.buildOldDeviceIntent uses, but
        // without the previous-phone extra.
        Intent i = new Intent("com.velnenor.xperiatransfermobile.intent.action.LAUNCH");
        List<Resource> l = new ArrayList<>();
        l.add(ResourceFactory.forActivity(i));
        return l;
    }
}
