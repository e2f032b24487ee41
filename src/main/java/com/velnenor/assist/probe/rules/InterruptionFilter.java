package com.velnenor.assist.probe.rules;

public interface InterruptionFilter {

    /**
     * Returns whether the given interruption filter value is allowed.
     */
    boolean allows(int filter);
}
