/*
 * Wi-Fi connection event that encodes one boolean, connected, as its data string. parse reads the
 * flag back, and isConnected exposes it because the field is private.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class WifiConnectionEvent extends Event {
    private final boolean connected;

    /**
     * Encodes the flag into data here, so this constructor and parse produce equal data strings
     * for the same flag.
     */
    public WifiConnectionEvent(long timestamp, boolean connected) {
        super(EventType.WIFI_CONNECTION, timestamp, serialize(connected));
        this.connected = connected;
    }

    /**
     * When the token cannot be read, logs a warning with the raw input and returns null.
     */
    public static WifiConnectionEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            boolean connected = tokenReader.nextBoolean();
            return new WifiConnectionEvent(timestamp, connected);
        } catch (TokenReader.TokenParseException exception) {
            Logger.warn("WifiConnectionEvent",
                    "Could not parse input " + input);
        }
        return null;
    }

    private static String serialize(boolean connected) {
        TokenWriter tokenWriter = new TokenWriter();
        tokenWriter.appendBoolean(connected);
        return tokenWriter.build();
    }

    public boolean isConnected() {
        return connected;
    }
}
