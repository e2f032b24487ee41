package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * State executed when device is roaming
 */
public class RoamingState extends StateRecord {

    /**
     * An enumeration of roaming status
     */
    public enum RoamingStatus {
        /** Initial state, also used for unknown codes */
        IDLE(1),
        /** Not Roaming */
        NOT_ROAMING(2),
        /** Currently Roaming */
        ROAMING(3),
        /** Goal State */
        GOAL(4);

        /**
         * Unique per constant, because fromCode returns the first match.
         */
        private int code;

        RoamingStatus(int code) {
            this.code = code;
        }

        /**
         * Any code without a matching constant, such as 0 or 7, maps to IDLE and not to an error.
         */
        public static RoamingStatus fromCode(int code) {
            for (RoamingStatus status : RoamingStatus.values()) {
                if (code == status.getCode()) {
                    return status;
                }
            }
            return IDLE;
        }

        public int getCode() { return code; }
    }

    /** The roaming status */
    public final RoamingStatus status;

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param status The roaming status
     */
    public RoamingState(long timestamp, RoamingStatus status) {
        // Every status is recorded under ROAMING_ON. The actual status lives only in the encoded
        // code.
        super(StateType.ROAMING_ON, timestamp, encode(status));

        this.status = status;
    }

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The roaming state, or {@code null} if not valid
     */
    public static RoamingState parse(long timestamp, String value) {
        return parseState(timestamp, value);
    }

    /**
     * Serialize the roaming status
     * @param status The roaming status
     * @return the serialized components
     */
    private static String encode(RoamingStatus status) {
        // A single integer token holding the status code, for example 3 for ROAMING.
        return new TokenWriter()
                .appendInt(status.getCode()).build();
    }

    /**
     * Deserialize the roaming status
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The roaming, or {@code null} if deserialize failed
     */
    private static RoamingState parseState(long timestamp, String value) {
        try {
            TokenReader reader = new TokenReader(value);

            // Only a missing or unreadable token fails. Unknown codes are accepted as IDLE.
            RoamingStatus status = RoamingStatus.fromCode(reader.nextInt());
            return new RoamingState(timestamp, status);
        } catch (TokenParseException ex) {
            Logger.debug("RoamingState", "parser Error:" + ex.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return "RoamingState{" +
                "status=" + status +
                '}';
    }
}
