/*
 * Supplies two requirements for a wallpaper shortcut: an activity that handles the platform
 * ACTION_SET_WALLPAPER intent, and a fixed directory path on the system partition.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class WallpaperShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // ACTION_SET_WALLPAPER is a standard platform action, so any wallpaper picker that
        // declares it can resolve this intent, not just one package.
        l.add(ResourceFactory.forActivity(new Intent(Intent.ACTION_SET_WALLPAPER)));
        // LockscreenWallpaperShortcut checks the same path, so a change here should be matched
        // there.
        String file = "/etc/customization/content/com/sonyericsson/wallpaperpicker/wallpapers/";
        l.add(ResourceFactory.forFile(file));
        return l;
    }
}
