package com.velnenor.gettoknowit.learn2;

import android.support.v4.b.m;

public class BaseVideoFragment extends m {

    @Override
    public void u() {
        super.u();
        // Subclasses override onResumeHook, which runs after the superclass work.
        onResumeHook();
    }

    protected void onResumeHook() {
        // Allow overrides
    }

}
