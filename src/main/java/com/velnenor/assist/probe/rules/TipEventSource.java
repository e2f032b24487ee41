package com.velnenor.assist.probe.rules;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;

import java.util.List;

public interface TipEventSource {

    List<ProbeEntry> getTips(ProbeType probeType);

    /**
     * Like getTips, but limited to entries no older than maxAgeMillis.
     */
    List<ProbeEntry> getTipsSince(ProbeType probeType, long maxAgeMillis);

}
