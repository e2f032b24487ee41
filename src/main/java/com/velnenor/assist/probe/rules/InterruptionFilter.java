package com.velnenor.assist.probe.rules;

public interface InterruptionFilter {

    /**
     * Returns whether the device has the key with the given key code.
     */
    boolean hasKey(int keyCode);
}
