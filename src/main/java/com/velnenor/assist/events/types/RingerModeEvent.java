/*
 * Ringer-mode event whose data is the single integer mode, encoded with TokenWriter and decoded by
 * parse.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class RingerModeEvent extends Event {

    public final int mode;

    /**
     * The mode is encoded into the base data field here, so the field and the data string always
     * agree.
     */
    public RingerModeEvent(long timestamp, int mode) {
        super(EventType.RINGER_MODE, timestamp, serialize(mode));
        this.mode = mode;
    }

    /**
     * Any integer is accepted without a range check; an unreadable token returns null without
     * logging.
     */
    public static RingerModeEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            int mode = tokenReader.nextInt();
            return new RingerModeEvent(timestamp, mode);
        } catch (TokenReader.TokenParseException exception) {
            // ignore
        }
        return null;
    }

    private static String serialize(int mode) {
        return new TokenWriter()
                .appendInt(mode)
                .build();
    }
}
