/*
 * Stand-in for com.velnenor.audioeffect.DseeHxSettings, the device library part for the DSEE HX
 * setting. Its presence tells that the setting exists; the state itself is read from the audio
 * parameters by the caller.
 */
package com.velnenor.audioeffect;

public class DseeHxSettings {

    public static boolean isSettingAvailable() {
        return true;
    }
}
