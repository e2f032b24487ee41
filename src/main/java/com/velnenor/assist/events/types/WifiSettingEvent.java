/*
 * Wi-Fi on/off setting event storing an enabled flag and an integer level, encoded as a boolean
 * followed by an int.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class WifiSettingEvent extends Event {

    public final boolean enabled;
    public final int level;

    /**
     * Both values are encoded into data here, so parsing that data restores the same pair.
     */
    public WifiSettingEvent(long timestamp, boolean enabled, int level) {
        super(EventType.SETTING_WIFI_ONOFF, timestamp, serialize(enabled, level));
        this.enabled = enabled;
        this.level = level;
    }

    public static WifiSettingEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            // Reads the boolean before the int, matching serialize; a failure on either token
            // returns null without logging.
            boolean enabled = tokenReader.nextBoolean();
            int level = tokenReader.nextInt();
            return new WifiSettingEvent(timestamp, enabled, level);
        } catch (TokenReader.TokenParseException exception) {
            // ignore
        }
        return null;
    }

    private static String serialize(boolean enabled, int level) {
        return new TokenWriter()
                .appendBoolean(enabled)
                .appendInt(level)
                .build();
    }
}
