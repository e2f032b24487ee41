/*
 * Immutable probe result of the kind ProbeEvaluator subclasses add to their output list.
 */
package com.velnenor.assist.probe.eval;

/**
 * A single probe result; its string form is comma separated.
 */
public class ProbeEntry {

    public final int type;
    public final long timestamp;
    public final String extra;

    public ProbeEntry(int type, long timestamp, String extra) {
        this.type = type;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // For type 6, timestamp 1000 and extra "x" this gives "1000,WEATHER,x". An unknown type
        // code is written as "null", and a null extra drops the last field.
        StringBuilder serialized = new StringBuilder();
        serialized.append(timestamp);
        serialized.append(",").append(ProbeType.fromValue(type));
        if (extra != null) {
            serialized.append(",").append(extra);
        }
        return serialized.toString();
    }
}
