/*
 * Doze-mode event whose data string holds the single boolean dozing, written with TokenWriter and
 * read back with TokenReader. The constructor encodes the flag into the base data field, so
 * instances from create and from parse carry the same encoding.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class DozeModeEvent extends Event {

    public final boolean dozing;

    private DozeModeEvent(long timestamp, boolean dozing) {
        super(EventType.DOZE, timestamp, serialize(dozing));
        this.dozing = dozing;
    }

    /**
     * Logs a warning with the raw input and returns null when the input cannot be read as a
     * boolean token.
     */
    public static DozeModeEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            boolean dozing = tokenReader.nextBoolean();
            return new DozeModeEvent(timestamp, dozing);
        } catch (TokenReader.TokenParseException exception) {
            Logger.warn("DozeModeEvent", "Could not parse input " + input);
        }
        return null;
    }

    public static DozeModeEvent create(long timestamp, boolean dozing) {
        return new DozeModeEvent(timestamp, dozing);
    }

    private static String serialize(boolean dozing) {
        TokenWriter tokenWriter = new TokenWriter();
        tokenWriter.appendBoolean(dozing);
        return tokenWriter.build();
    }
}
