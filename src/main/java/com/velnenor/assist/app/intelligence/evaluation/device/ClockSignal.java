/*
 * Supplies time as milliseconds since boot, counting deep sleep, rather than wall-clock time.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.os.SystemClock;

import com.velnenor.assist.probe.rules.Clock;

/**
 * Responsible for time signals.
 */
public class ClockSignal implements Clock {

    @Override
    public long currentTimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
