/*
 * Stand-in for com.velnenor.audioeffect.ClearAudioPlus, the device library that controls the
 * Clear Audio+ sound effect. There is no audio effect here: it reports the state a run hands it
 * through setState, off by default.
 */
package com.velnenor.audioeffect;

import android.content.Context;

public class ClearAudioPlus {

    private static boolean globalSetting;
    private static boolean currentState;

    public ClearAudioPlus(Context context) {
    }

    /**
     * Sets what this device reports: whether Clear Audio+ is a global setting and whether it is on.
     */
    public static void setState(boolean global, boolean on) {
        globalSetting = global;
        currentState = on;
    }

    public boolean isGlobalSetting() {
        return globalSetting;
    }

    public boolean getCurrentState() {
        return currentState;
    }
}
