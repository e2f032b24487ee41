/*
 * Event for a fence callback that encodes four ints into the data string: request code, status
 * code, state and previous state, in that order. createNow records a status result at the current
 * time with both states zero. create records a state change with the status set to zero. parse
 * reverses the encoding.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class FenceEvent extends Event {

    public final int requestCode;
    public final int state;
    public final int previousState;
    public final int statusCode;

    public static FenceEvent createNow(int requestCode, int statusCode) {

        return new FenceEvent(TimeUtils.nowMillis(), requestCode, statusCode, 0, 0);
    }

    public static FenceEvent create(long timestamp, int requestCode, int state, int previousState) {
        return new FenceEvent(timestamp, requestCode, 0, state, previousState);
    }

    /**
     * Here statusCode comes before state, matching serialize and parse; the public factories
     * reorder their own parameters to fit.
     */
    private FenceEvent(long timestamp, int requestCode, int statusCode, int state, int previousState) {
        super(EventType.FENCE, timestamp, serialize(requestCode, statusCode, state, previousState));
        this.requestCode = requestCode;
        this.state = state;
        this.previousState = previousState;
        this.statusCode = statusCode;
    }

    public static FenceEvent parse(long timestamp, String s) {
        try {
            TokenReader reader = new TokenReader(s);

            // Reads the tokens in the exact order serialize writes them. All four are ints, so
            // swapping two reads would mix up fields without any error.
            int requestCode = reader.nextInt();
            int statusCode = reader.nextInt();
            int state = reader.nextInt();
            int previousState = reader.nextInt();

            return new FenceEvent(timestamp, requestCode, statusCode, state, previousState);
        } catch (TokenReader.TokenParseException ex) {
            Logger.warn("FenceEvent", ex.getMessage());
            return null;
        }
    }

    private static String serialize(int requestCode, int statusCode, int state, int previousState) {
        return new TokenWriter()
                .appendInt(requestCode)
                .appendInt(statusCode)
                .appendInt(state)
                .appendInt(previousState)
                .build();
    }

    /**
     * Unlike the base toString, this omits the type and timestamp.
     */
    @Override
    public String toString() {
        return "FenceEvent{" +
                "requestCode=" + requestCode +
                ", statusCode=" + statusCode +
                ", state=" + state +
                ", previousState=" + previousState +
                '}';
    }
}
