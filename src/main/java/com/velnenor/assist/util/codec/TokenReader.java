/*
 * Splits a pipe-separated string into tokens and reads them back in order as typed values, the
 * counterpart of TokenWriter. The constructor does all of the splitting and leaves escapes in
 * place. Each next method checks that a token exists at the cursor, converts it, and advances the
 * cursor only on success.
 */
package com.velnenor.assist.util.codec;

import java.util.ArrayList;

public class TokenReader {

    private final ArrayList<String> tokens = new ArrayList<>();

    /**
     * Index of the next token to read; it starts at 0 and only moves forward.
     */
    private int position;

    public TokenReader(String serializedString) throws TokenParseException {
        // Tokens are separated by a pipe character '|' on a serialized state data string.
        // Unescaped pipe characters is not allowed inside tokens.
        if (serializedString == null) {
            throw new TokenParseException("Parse data is null");
        }
        int tokenStart = 0;
        int backslashes = 0;

        // A pipe splits only when it follows an even number of consecutive backslashes, because
        // those are escaped backslashes; with an odd count the last backslash escapes the pipe.
        // For a\|b|c the first pipe follows one backslash and stays in its token, which gives the
        // tokens a\|b and c.
        for (int i = 0; i < serializedString.length(); i++) {
            if (serializedString.charAt(i) == '\\') {
                backslashes++;
            } else if (serializedString.charAt(i) == '|') {
                if (backslashes % 2 == 0) {
                    tokens.add(serializedString.substring(tokenStart, i));
                    tokenStart = i + 1;
                } else {
                    backslashes = 0;
                }
            } else {
                backslashes = 0;
            }
        }
        // The text after the last separator is always added. An empty input therefore yields one
        // empty token, and a trailing pipe yields a trailing empty token.
        tokens.add(serializedString.substring(tokenStart, serializedString.length()));
    }

    /**
     * Undoes TokenWriter's escaping: backslash-pipe becomes a pipe, and then a doubled backslash
     * becomes one. Numeric tokens are parsed without this step.
     */
    private String unescape(String token) {
        return token
                .replaceAll("\\\\\\|", String.valueOf('|'))
                .replaceAll("\\\\\\\\", "\\\\");
    }

    private void requireToken(int position) throws TokenParseException {
        if (position >= tokenCount()) {
            throw new TokenParseException(
                    "Token at " + position + " unavailable,  tokens=" + describeTokens());
        }
    }

    /**
     * Used only in error messages, where it lists every token unescaped and quoted.
     */
    private String describeTokens() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < tokens.size(); i++) {
            builder.append("\"").append(unescape(tokens.get(i))).append("\"");
            if (i < tokens.size() - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public String nextString() throws TokenParseException {
        requireToken(position);
        String token = tokens.get(position);
        position++;
        return unescape(token);
    }

    public int nextInt() throws TokenParseException {
        requireToken(position);
        try {
            // The cursor advances only after a successful parse. On failure the same token stays
            // current and the error reports its index.
            int value = Integer.parseInt(tokens.get(position));
            position++;
            return value;
        } catch (NumberFormatException e) {
            throw new TokenParseException("Unable to parse int from token at " + position
                    + ", tokens=" + describeTokens(), e);
        }
    }

    public long nextLong() throws TokenParseException {
        requireToken(position);
        try {
            long value = Long.parseLong(tokens.get(position));
            position++;
            return value;
        } catch (NumberFormatException e) {
            throw new TokenParseException("Unable to parse long from token at " + position
                    + ", tokens=" + describeTokens(), e);
        }
    }

    public float nextFloat() throws TokenParseException {
        requireToken(position);
        try {
            float value = Float.parseFloat(tokens.get(position));
            position++;
            return value;
        } catch (NumberFormatException e) {
            throw new TokenParseException("Unable to parse float from token at " + position
                    + ", tokens=" + describeTokens(), e);
        }
    }

    public double nextDouble() throws TokenParseException {
        requireToken(position);
        try {
            double value = Double.parseDouble(tokens.get(position));
            position++;
            return value;
        } catch (NumberFormatException e) {
            throw new TokenParseException("Unable to parse double from token at " + position
                    + ", tokens=" + describeTokens(), e);
        }
    }


    public boolean nextBoolean() throws TokenParseException {
        requireToken(position);
        String token = tokens.get(position);
        boolean value;
        // Only the strings 0 and 1 are accepted, matching what TokenWriter.appendBoolean writes;
        // true, false or anything else throws.
        if (token.equals("0")) {
            value = false;
            position++;
        } else if (token.equals("1")) {
            value = true;
            position++;
        } else {
            throw new TokenParseException("Token at " + position + " is not a boolean,  tokens="
                    + describeTokens());
        }
        return value;
    }

    public int tokenCount() {
        return tokens.size();
    }

    public static class TokenParseException extends Exception {

        public TokenParseException(String message) {
            super(message);
        }

        public TokenParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
