package com.velnenor.assist.probe.rules;

public interface InterruptionListener {
    /**
     * Shows the string resource with the given id in a toast.
     */
    void showToast(int message);
}
