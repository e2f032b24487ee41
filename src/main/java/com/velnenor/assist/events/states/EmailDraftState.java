package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;

/**
 * State for email draft
 */
public class EmailDraftState extends StateRecord {

    /** The identifier of the draft */
    public final long draftId;

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param draftId The id of the draft
     */
    public EmailDraftState(long timestamp, long draftId) {
        // The stored value is the decimal form of draftId, so draftId 42 is stored as "42".
        super(StateType.EMAIL_DRAFT, timestamp, String.valueOf(draftId));
        this.draftId = draftId;
    }

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The deserialized email draft state, or {@code null} if not valid
     */
    public static EmailDraftState parse(long timestamp, String value) {
        // Only the first token is read, as a long. A read failure is logged and gives null.
        try {
            TokenReader reader = new TokenReader(value);
            long draftId = reader.nextLong();
            return new EmailDraftState(timestamp, draftId);
        } catch (TokenParseException ex) {
            Logger.debug("emailDraftState", "parser Error:" + ex.getMessage());
            return null;
        }
    }
}
