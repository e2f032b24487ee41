/*
 * Lists the two timestamp orderings, each pairing a numeric code with the matching SQL ORDER BY
 * text.
 */
package com.velnenor.assist.realtime.dao;

public enum SortOrder {
    TIMESTAMP_ASCENDING(1, "timestamp asc"),
    TIMESTAMP_DESCENDING(2, "timestamp desc");

    public final int code;
    public final String sql;

    SortOrder(int code, String sql) {
        this.code = code;
        this.sql = sql;
    }

    public static SortOrder fromCode(int code) {
        // Codes with no match fall back to ascending: 2 gives TIMESTAMP_DESCENDING, 7 gives
        // TIMESTAMP_ASCENDING.
        SortOrder result = TIMESTAMP_ASCENDING;
        for (SortOrder sortOrder : SortOrder.values()) {
            if (sortOrder.code == code) {
                result = sortOrder;
                break;
            }
        }
        return result;
    }
}
