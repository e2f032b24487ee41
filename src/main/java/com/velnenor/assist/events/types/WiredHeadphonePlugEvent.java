/*
 * Wired-headphone plug event whose data is one integer plug state, written by serialize and read
 * back by parse.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class WiredHeadphonePlugEvent extends Event {

    public final int plugState;

    /**
     * Encoding happens in the constructor, so data always matches plugState.
     */
    public WiredHeadphonePlugEvent(long timestamp, int plugState) {
        super(EventType.WIRED_HEADPHONE_PLUG, timestamp, serialize(plugState));
        this.plugState = plugState;
    }

    /**
     * Any integer is accepted; an unreadable or missing token yields null, and nothing is logged.
     */
    public static WiredHeadphonePlugEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            int plugState = tokenReader.nextInt();
            return new WiredHeadphonePlugEvent(timestamp, plugState);
        } catch (TokenReader.TokenParseException exception) {
            // ignore
        }
        return null;
    }

    private static String serialize(int plugState) {
        return new TokenWriter()
                .appendInt(plugState)
                .build();
    }
}
