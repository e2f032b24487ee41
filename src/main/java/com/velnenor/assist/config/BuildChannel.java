package com.velnenor.assist.config;

import com.velnenor.assist.util.DebugBuild;

/**
 * Contains a set of different build types. Each type has a string representation representing the
 * name of channel represented by the build type. Helpful methods exist for comparing and getting
 * the current build channel.
 */
public enum BuildChannel {
    LIVE("live"),
    PROTOTYPE("prototype"),
    DEMO("demo"),
    DEBUG("debug");

    private final String label;

    BuildChannel(String label) {
        this.label = label;
    }

    /**
     * Exact, case-sensitive match on the label. Null or an unknown label returns null.
     */
    public static BuildChannel fromLabel(String label) {
        if (label != null) {
            for (BuildChannel type : values()) {
                if (type.label.equals(label)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Determines the build channel of the running build.
     */
    public static BuildChannel current() {
        // Only PROTOTYPE or LIVE come from here; DEMO and DEBUG are never returned.
        return DebugBuild.isDebuggable() ? PROTOTYPE : LIVE;
    }

    public String getLabel() {
        return label;
    }

    public boolean isNonLive() {
        return !this.equals(LIVE);
    }

    @Override
    public String toString() {
        return label;
    }

}
