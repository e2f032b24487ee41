/*
 * Lists the event kinds, each tied to a fixed integer code exposed by getCode. fromCode maps a
 * code back to its constant by a linear search.
 */
package com.velnenor.assist.events;

public enum EventType {

    SCREEN_ON(1),
    SCREEN_OFF(2),
    RINGER_MODE(3),
    CALL_LOG(4),
    SETTING_WIFI_ONOFF(5),
    AIRPLANE_MODE(6),
    MUSIC_PLAYER(7),
    ALARM(8),
    POWER_CONNECTED(9),
    NOTIFICATION_POSTED(10),
    WIRED_HEADPHONE_PLUG(11),
    EMAIL(12),
    CONNECTIVITY_CHANGE(13),
    SETTING_ROAMING_ONOFF(14),
    FENCE(15),
    POWER_DISCONNECTED(16),
    BATTERY_PREDICTION(17),
    WIFI_CONNECTION(18),
    AUDIO_EFFECTS(19),
    DOZE(20),
    SETTING_AUTO_NETWORK_SWITCH(21),
    TIMER(22);

    private int code;

    private EventType(int code) {
        this.code = code;
    }

    /**
     * Returns null for a code with no constant, e.g. 0 or 23, so callers must check the result
     * before using it.
     */
    public static EventType fromCode(int code) {
        for (EventType type : EventType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
