/*
 * Maps tip categories to numeric ids and weights, and converts sets of categories to and from a
 * token string. serialize writes each category's id through TokenWriter, and deserialize reads the
 * ids back with TokenReader and looks each one up with fromId, so the two work as a pair on the
 * same string format. Ids that match no category are dropped rather than failing the parse.
 */
package com.velnenor.assist.core.probe;

import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.EnumSet;

/**
 * Enum for Tip category ID:s.
 */
public enum TipCategory {

    /**
     * Each constant carries the numeric id that serialize stores, plus a weight; changing an id
     * changes how strings stored earlier decode.
     */
    EDUCATIONAL(1, 0.5),
    APP_OPTIMIZATION(2, 0.3),
    FUNCTIONAL(3, 0.5),
    PICTURE_VIDEO(4, 0.5),
    SOUND(5, 0.5),
    ACCESSORIES(6, 0.6);

    public final int id;
    public final double weight;

    TipCategory(int id, double weight) {
        this.id = id;
        this.weight = weight;
    }

    /**
     * Scans all constants in turn and returns null for an id with no category, such as 0 or 7, so
     * callers must check for null.
     */
    public static TipCategory fromId(int id) {
        for (TipCategory t : TipCategory.values()) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * EnumSet iterates in declaration order, so {SOUND, EDUCATIONAL} is written as id 1 and then
     * id 5.
     */
    public static String serialize(EnumSet<TipCategory> categories) {
        TokenWriter writer = new TokenWriter();
        for (TipCategory category : categories) {
            writer.appendInt(category.id);
        }
        return writer.build();
    }

    /**
     * A null string gives an empty set.
     */
    public static EnumSet<TipCategory> deserialize(String versionString) {
        EnumSet<TipCategory> categories = EnumSet.noneOf(TipCategory.class);
        if (versionString != null) {
            try {
                TokenReader reader = new TokenReader(versionString);
                // Reads one int per token the reader reports; unknown ids are skipped, so ids 1, 9
                // and 3 decode to {EDUCATIONAL, FUNCTIONAL}.
                for (int i = 0; i < reader.tokenCount(); i++) {
                    int id = reader.nextInt();
                    TipCategory category = TipCategory.fromId(id);
                    if (category != null) {
                        categories.add(category);
                    }
                }
            } catch (TokenReader.TokenParseException e) {
                // On a parse error the message is logged and the categories read before the bad
                // token are still returned, so the result may be partial rather than empty.
                Logger.warn(TipCategory.class.getSimpleName(), e.getMessage());
            }
        }
        return categories;
    }

}
