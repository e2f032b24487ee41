package com.velnenor.assist.probe.rules;

/**
 * Read-only view of a probe state: active and default flags, title and summary.
 */
public interface ProbeState {
    boolean isActive();
    String getTitle();
    String getSummary();
    boolean isDefault();
}
