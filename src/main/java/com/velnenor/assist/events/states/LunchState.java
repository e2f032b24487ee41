package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * State for lunch, holding the id of the meal
 */
public class LunchState extends StateRecord {

    /** The id of the meal, or -1 if the value could not be parsed. */
    private final int mealId;

    /**
     * The value is stored exactly as given, even when mealId could not be read from it.
     */
    private LunchState(long timestamp, String value, int mealId) {
        super(StateType.LUNCH, timestamp, value);
        this.mealId = mealId;
    }

    /**
     * Goes through parse, so the stored value is the serialized token string and mealId is read
     * back from it.
     */
    public static LunchState fromId(long timestamp, int mealId) {
        TokenWriter writer = new TokenWriter();
        writer.appendInt(mealId);
        return parse(timestamp, writer.build());
    }

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The deserialized lunch state
     */
    public static LunchState parse(long timestamp, String value) {
        // Never returns null. An unreadable value gives mealId -1 and keeps the raw value.
        int id;
        try {
            TokenReader reader = new TokenReader(value);
            id = reader.nextInt();
        } catch (TokenParseException ex) {
            id = -1;
        }
        return new LunchState(timestamp, value, id);
    }

    public int getMealId() {
        return mealId;
    }
}
