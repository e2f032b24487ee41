/*
 * Lets Moshi read a node's free-form "data" object into ChatNodeData by writing the parsed map
 * back to a JSON string. The @ToJson side emits the stored string itself.
 */
package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

class ChatNodeDataAdapter {
    @FromJson
    ChatNodeData fromJson(Map<String, Object> payload) {
        Moshi moshi = new Moshi.Builder().build();
        ParameterizedType type = Types.newParameterizedType(Map.class, String.class, Object.class);
        return new ChatNodeData(moshi.adapter(type).toJson(payload));
    }

    @ToJson
    String toJson(ChatNodeData data) {
        return data.payload;
    }
}
