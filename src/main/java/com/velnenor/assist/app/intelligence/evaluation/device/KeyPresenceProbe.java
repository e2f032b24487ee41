/*
 * Reports whether the device's key maps include a given key code by delegating to
 * KeyCharacterMap.deviceHasKey.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.view.KeyCharacterMap;

import com.velnenor.assist.probe.rules.InterruptionFilter;

public class KeyPresenceProbe implements InterruptionFilter {

    @Override
    public boolean hasKey(int keyCode) {
        return KeyCharacterMap.deviceHasKey(keyCode);
    }
}
