/*
 * Lists the debug pages, pairing each fragment class with the title its row shows in the options
 * list. Rows appear in declaration order, since the adapter takes values() as is.
 */
package com.velnenor.gettoknowit.debug;

import android.app.Fragment;

import com.velnenor.gettoknowit.debug.buildinfo.BuildInfoFragment;
import com.velnenor.gettoknowit.debug.deviceinfo.DeviceInfoFragment;
import com.velnenor.gettoknowit.debug.fakeapps.FakeAppsFragment;
import com.velnenor.gettoknowit.debug.prefs.PrefsFragment;
import com.velnenor.gettoknowit.debug.toggles.ToggleFragment;

public enum DebugPage {
    BUILD_INFORMATION(BuildInfoFragment.class, "Build information"),
    FAKE_APPS(FakeAppsFragment.class, "Fake apps"),
    LOGGING(ToggleFragment.class, "Logging"),
    SCREEN_CONFIG(DeviceInfoFragment.class, "Screen config"),
    SHARED_PREFS(PrefsFragment.class, "Shared preferences");

    /**
     * Must have a public no-argument constructor, because DebugOptionsFragment creates it with
     * newInstance.
     */
    private final Class<? extends Fragment> fragmentClass;
    private final String title;

    DebugPage(Class<? extends Fragment> fragmentClass, String title) {
        this.fragmentClass = fragmentClass;
        this.title = title;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getTitle() {
        return title;
    }
}
