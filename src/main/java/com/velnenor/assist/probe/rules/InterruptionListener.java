package com.velnenor.assist.probe.rules;

public interface InterruptionListener {
    /**
     * Called with the new interruption filter value after it changes.
     */
    void onInterruptionChanged(int filter);
}
