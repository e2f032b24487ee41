/*
 * Supplies three requirements for a lock-screen wallpaper shortcut, in a fixed order: an activity
 * answering one custom action, a broadcast receiver answering another, and a directory path on the
 * system partition.
 */
package com.velnenor.gettoknowit.suggestions;

import android.content.Context;
import android.content.Intent;

import com.velnenor.gettoknowit.dependency.Dependency;
import com.velnenor.gettoknowit.dependency.ResourceFactory;
import com.velnenor.gettoknowit.dependency.ResourceFactory.Resource;

import java.util.ArrayList;
import java.util.List;

public class LockscreenWallpaperShortcut extends Dependency {
    @Override
    public List<Resource> getResources(Context c) {
        List<Resource> l = new ArrayList<>();
        // This activity action and the receiver action below are separate strings; each is checked
        // as its own resource, one through forActivity and one through forReceiver.
        Intent i = new Intent("com.velnenor.settings.intent.action.SET_HOME_OR_LOCKSCREEN_WALLPAPER");
        l.add(ResourceFactory.forActivity(i));
        Intent flr = new Intent("com.velnenor.lockscreen.SET_LOCKSCREEN_WALLPAPER");
        l.add(ResourceFactory.forReceiver(flr));
        // The same directory path is used by WallpaperShortcut; the trailing slash marks it as a
        // directory path passed to forFile.
        String file = "/etc/customization/content/com/sonyericsson/wallpaperpicker/wallpapers/";
        l.add(ResourceFactory.forFile(file));
        return l;
    }
}
