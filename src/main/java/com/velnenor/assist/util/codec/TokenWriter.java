/*
 * Builds a pipe-separated string from typed values for TokenReader to read back. Each append puts
 * a separator before every value except the first. Strings are escaped, numbers use
 * StringBuilder's default formatting, and booleans are written as 1 or 0.
 */
package com.velnenor.assist.util.codec;

public class TokenWriter {

    private final StringBuilder builder = new StringBuilder();

    private boolean first = true;

    private String escape(String token) {
        // Backslashes are doubled before pipes are escaped; in the other order, the backslash
        // added before each pipe would itself be doubled. For example, a|b becomes a\|b.
        return token
                .replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\\|", "\\\\\\|");
    }

    private void separate() {
        if (!first) {
            builder.append('|');
        }
        first = false;
    }

    public TokenWriter appendDouble(double value) {
        separate();
        builder.append(value);
        return this;
    }

    public TokenWriter appendFloat(float value) {
        separate();
        builder.append(value);
        return this;
    }

    public TokenWriter appendInt(int value) {
        separate();
        builder.append(value);
        return this;
    }

    public TokenWriter appendLong(long value) {
        separate();
        builder.append(value);
        return this;
    }

    public TokenWriter appendString(String string) {
        separate();
        builder.append(escape(string));
        return this;
    }

    public TokenWriter appendBoolean(boolean value) {
        separate();
        builder.append(value ? "1" : "0");
        return this;
    }

    public String build() {
        // Null is returned when nothing has been written, which includes the case of a single
        // appended empty string.
        if (builder.length() == 0) {
            return null;
        }
        return builder.toString();
    }
}
