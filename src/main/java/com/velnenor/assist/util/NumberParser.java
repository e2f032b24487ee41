package com.velnenor.assist.util;

public final class NumberParser {
    /**
     * Parse an integer from a String, returning a default value in case
     * of errors
     * @param currentValue the value potentially containing the number
     * @param defaultValue the integer value to return in case
     *                     the String cannot be parsed
     * @return value of the parsed string if succeeded or the default value
     */
    public static int parseIntOrDefault(String currentValue, int defaultValue) {
        // Null, blank, padded or out-of-range text such as "2147483648" returns defaultValue.
        if (currentValue != null) {
            try {
                defaultValue = Integer.parseInt(currentValue);
            } catch (NumberFormatException ex) {
                // Suppress parsing errors
            }
        }
        return defaultValue;
    }

    /**
     * Parse a long from a String, returning a default value in case
     * of errors
     * @param currentValue the value potentially containing the number
     * @param defaultValue the long value to default to in case
     *                     the String cannot be parsed
     * @return value of the parsed string if succeeded or the default value
     */
    public static long parseLongOrDefault(String currentValue, long defaultValue) {
        // Null, malformed or out-of-range input, including anything beyond the long range, returns
        // defaultValue.
        if (currentValue != null) {
            try {
                defaultValue = Long.parseLong(currentValue);
            } catch (NumberFormatException ex) {
                // Suppress parsing errors
            }
        }
        return defaultValue;
    }
}
