/*
 * Wire form of one chat action: its type, which selects the concrete class, and its fields as a
 * generic map.
 */
package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;

import java.util.Map;

class InteractionRecord {

    @Json(name = "type")
    ChatAction.ActionType type;
    @Json(name = "data")
    Map<String, Object> data;

    private InteractionRecord() {
    }

    public InteractionRecord(ChatAction.ActionType type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
