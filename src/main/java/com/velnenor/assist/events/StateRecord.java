/*
 * Value object for a detected state, made of its type, timestamp and optional data, with equality
 * over all three fields.
 */
package com.velnenor.assist.events;

import java.util.Objects;

public class StateRecord {
    public final StateType type;
    public final long timestamp;
    public final String data;

    public StateRecord(StateType type, long timestamp, String data) {
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StateRecord that = (StateRecord) o;
        return timestamp == that.timestamp && type == that.type && Objects.equals(data, that.data);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(type, timestamp, data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the type's short name rather than the constant name, e.g. lunch,1000.
        builder.append(type.name);
        builder.append(',').append(timestamp);
        if (data != null) {
            builder.append(',').append(data);
        }
        return builder.toString();
    }
}
