/*
 * Measures the steps of an operation and logs a timing breakdown. A timer starts at construction,
 * mark() records the time since the previous mark, and dump() writes all steps plus the total as
 * one debug message. A trace is only created when verbose logging is enabled; otherwise mark() and
 * dump() do nothing.
 */
package com.velnenor.assist.util;

import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PerformanceTimer {

    private String tag;

    private String operation;

    /**
     * This is null whenever verbose logging was off at the last start(), which is what turns
     * mark() and dump() into no-ops.
     */
    private Trace trace;

    @SuppressWarnings("unused")
    public PerformanceTimer(String tag, String desc) {
        start(tag, desc);
    }

    @SuppressWarnings("unused")
    public void dump() {
        if (trace != null) {
            trace.report(tag, operation);
        }
    }

    @SuppressWarnings("unused")
    public void mark(String description) {
        if (trace != null) {
            trace.addStep(description);
        }
    }

    /**
     * Calling start again resets and reuses an existing trace, which discards its earlier steps.
     */
    @SuppressWarnings("WeakerAccess")
    public void start(String tag, String desc) {
        this.tag = tag;
        this.operation = desc;
        if (Logger.isLoggable(Log.VERBOSE)) {
            if (trace != null) {
                trace.reset();
            } else {
                trace = new Trace();
            }
        } else {
            this.trace = null;
        }
    }

    private static class Trace {

        private long startTime;

        private long lastTime;

        private List<Pair<Long, String>> entries = new ArrayList<>();

        public Trace() {
            reset();
        }

        /**
         * Resets the start point of the trace (sets the time of the operation to zero) and clears
         * all messages.
         */
        public void reset() {
            startTime = SystemClock.elapsedRealtime();
            lastTime = startTime;
            entries.clear();
        }

        /**
         * Adds a log entry
         * @param message The message to report.
         */
        public void addStep(String message) {
            // Each step stores the time since the previous step, or since reset for the first
            // step, not the time since the start. For example, marks at 5 ms and 12 ms after the
            // start are recorded as 5 and 7.
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - lastTime;
            entries.add(new Pair<>(elapsed, message));
            lastTime = now;
        }

        @SuppressWarnings("SameParameterValue")
        public void report(String tag, String trace) {
            long totalTime = SystemClock.elapsedRealtime() - startTime;
            String totalTimeStr = String.valueOf(totalTime);
            // The number column is padded to the width of the total. A total of 1234 ms gives
            // "%4d", so a 7 ms step prints right-aligned in four characters.
            String timeStrFormat = "%" + totalTimeStr.length() + "d";

            StringBuilder sb = new StringBuilder();
            sb.append(trace).append(": begin\n");
            for (Pair<Long, String> pair : entries) {
                sb.append(
                        String.format(
                                Locale.getDefault(),
                                "%s: %s: %s" + timeStrFormat + " ms, %s\n",
                                tag,
                                trace,
                                "     ",
                                pair.first,
                                pair.second));
            }
            sb.append(tag).append(": ").append(trace).append(": end, ").append(totalTimeStr)
                    .append(" ms");
            Logger.debug(tag, sb.toString());
        }
    }

}
