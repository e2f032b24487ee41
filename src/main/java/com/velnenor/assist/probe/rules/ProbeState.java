package com.velnenor.assist.probe.rules;

/**
 * Read-only view of the telephony state: roaming and SIM-card flags, SIM country ISO and MCC.
 */
public interface ProbeState {
    boolean isRoaming();
    String getSimCountryIso();
    String getMcc();
    boolean hasSimCard();
}
