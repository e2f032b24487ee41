package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * State for a rejected incoming call
 */
public class RejectedIncomingCallState extends StateRecord {

    /**
     * Incoming call information
     */
    public static class CallInfo {
        /** The phone number from which the call was received */
        public final String number;
        /** The label associated with the caller */
        public final String label;

        /**
         *
         * @param number The phone number
         * @param label The associated contact label
         */
        public CallInfo(String number, String label) {
            this.number = number;
            this.label = label;
        }

        /**
         * Returns null if either token cannot be read. The number comes first, then the label,
         * matching serialize.
         */
        public static CallInfo parse(String value) {
            try {
                TokenReader reader = new TokenReader(value);
                String number = reader.nextString();
                String label = reader.nextString();
                return new CallInfo(number, label);
            } catch (TokenParseException ex) {
                return null;
            }
        }

        public String serialize() {
            // Token order must match CallInfo.parse: number, then label.
            return new TokenWriter()
                    .appendString(number)
                    .appendString(label).build();
        }
    }
    
    /** The incoming call instance */
    public final CallInfo call;

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param call The incoming call information
     */
    public RejectedIncomingCallState(long timestamp, CallInfo call) {
        // The call must not be null, because it is serialized before the field is assigned.
        super(StateType.REJECTED_INCOMING_CALL, timestamp, call.serialize());
        this.call = call;
    }

    /**
     * A value that CallInfo cannot read gives null and not a state with empty fields. Unlike the
     * other states, the failure is not logged.
     */
    public static RejectedIncomingCallState parse(long timestamp, String value) {
        CallInfo call = CallInfo.parse(value);
        return call == null ? null : new RejectedIncomingCallState(timestamp, call);
    }
}
