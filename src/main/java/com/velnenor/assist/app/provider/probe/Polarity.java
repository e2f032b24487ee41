package com.velnenor.assist.app.provider.probe;

/**
 * A polarity with an integer value.
 */
public enum Polarity {

    /**
     * Negative polarity.
     */
    NEGATIVE(0),

    /**
     * Neutral polarity.
     */
    NEUTRAL(1),

    /**
     * Positive polarity.
     */
    POSITIVE(2);

    /**
     * The polarity integer value.
     */
    public final int value;

    /**
     * Creates a new instance.
     * @param value The polarity integer value.
     */
    Polarity(int value) {
        this.value = value;
    }

    /**
     * Converts an integer value to a {@link Polarity}.
     * @param value The value that should be converted.
     * @return The corresponding polarity, or {@code null} if no matching polarity exists.
     */
    public static Polarity fromValue(int value) {
        // Linear scan over the three constants, matching on value rather than ordinal.
        for (Polarity polarity : values()) {
            if (polarity.value == value) {
                return polarity;
            }
        }
        // Any value other than 0, 1 or 2 yields null rather than an exception, so callers must
        // check for null.
        return null;
    }
}
