/*
 * Fragment for the fake-apps debug page whose onCreate throws a RuntimeException without calling
 * super; the lint suppression covers skipping super.
 */
package com.velnenor.gettoknowit.debug.fakeapps;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;

public class FakeAppsFragment extends Fragment {

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new RuntimeException("Stub!");
    }
}
