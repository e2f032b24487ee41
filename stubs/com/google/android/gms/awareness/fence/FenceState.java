/*
 * Stand-in for com.google.android.gms.awareness.fence.FenceState (Google Play services Awareness
 * API): the state of one fence, carried in the extras of the Intent that reports its change.
 */
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private static final String EXTRA_KEY = "com.google.android.gms.awareness.fence.KEY";
    private static final String EXTRA_CURRENT = "com.google.android.gms.awareness.fence.CURRENT";
    private static final String EXTRA_PREVIOUS = "com.google.android.gms.awareness.fence.PREVIOUS";

    private final String fenceKey;
    private final int currentState;
    private final int previousState;

    /**
     * Stand-in only: a state to report through {@link #writeTo}.
     */
    public FenceState(String fenceKey, int currentState, int previousState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
        this.previousState = previousState;
    }

    /**
     * Reads the state from an Intent that reports a fence change; a missing state reads UNKNOWN.
     */
    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_KEY),
                intent.getIntExtra(EXTRA_CURRENT, UNKNOWN),
                intent.getIntExtra(EXTRA_PREVIOUS, UNKNOWN));
    }

    /**
     * Stand-in only: puts this state into the extras that {@link #extract} reads.
     */
    public void writeTo(Intent intent) {
        intent.putExtra(EXTRA_KEY, fenceKey);
        intent.putExtra(EXTRA_CURRENT, currentState);
        intent.putExtra(EXTRA_PREVIOUS, previousState);
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getPreviousState() {
        return previousState;
    }
}
