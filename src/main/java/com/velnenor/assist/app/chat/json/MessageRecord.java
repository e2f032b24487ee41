/*
 * Wire form of a message: name, timestamp in milliseconds and config name.
 */
package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.Json;
import com.velnenor.assist.util.TimeUtils;

class MessageRecord {

    @Json(name = "name")
    public String name = null;
    /**
     * Moshi builds the record through the no-argument constructor, so a JSON without timestamp
     * keeps the current time.
     */
    @Json(name = "timestamp")
    public long timestamp = TimeUtils.nowMillis();
    @Json(name = "config")
    public String config = null;

    private MessageRecord() {
    }

    MessageRecord(String name, long timestamp, String config) {
        this.name = name;
        this.timestamp = timestamp;
        this.config = config;
    }
}
