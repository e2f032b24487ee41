/*
 * Fragment base whose onResume ends by calling onResumeHook, an empty method subclasses can
 * override.
 */
package com.velnenor.gettoknowit.learn2;

import android.support.v4.app.Fragment;

public class BaseVideoFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        onResumeHook();
    }

    protected void onResumeHook() {
        // Allow overrides
    }

}
