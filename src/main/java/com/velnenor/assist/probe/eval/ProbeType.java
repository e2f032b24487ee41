/*
 * Assigns each probe kind a fixed integer code; fromValue maps a code back to its constant by a
 * linear scan.
 */
package com.velnenor.assist.probe.eval;

/**
 * Enum of different probe types.
 */
public enum ProbeType {

    ROAMING(1),

    QUICK_SETTINGS_VISIBLE(4),

    HOTSPOT_USAGE_SETTING(5),

    WEATHER(6),

    QUICK_SETTINGS_SHORTCUT(7),

    SOUND_ENHANCEMENT(8),

    COVER_DIALOG(9),

    PERMISSION_REQUEST(10),

    ALBUM_USAGE(11);

    private final int value;

    ProbeType(int value) {
        this.value = value;
    }

    public static ProbeType fromValue(int value) {
        for (ProbeType p : values()) {
            if (p.getValue() == value) {
                return p;
            }
        }
        // The codes are not contiguous, so 0, 2, 3 or anything above 11 reaches here and returns
        // null.
        return null;
    }

    public int getValue() {
        return value;
    }
}
