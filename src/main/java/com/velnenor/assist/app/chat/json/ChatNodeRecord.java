package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;

import java.util.Map;

/**
 * Wire form of one node: id, type, a raw data payload, child ids and named interactions. The
 * private no-argument constructor lets Moshi build instances reflectively. The other constructor
 * is used when writing a node.
 */
class ChatNodeRecord {

    @Json(name = "id")
    public int nodeId;
    @Json(name = "type")
    public ItemType type;
    @Json(name = "data")
    public ChatNodeData data;
    @Json(name = "children")
    public int[] children;
    @Json(name = "interactions")
    public Map<String, ChatAction> interactions;

    private ChatNodeRecord() {
    }

    ChatNodeRecord(int nodeId,
                   ItemType type,
                   ChatNodeData data,
                   int[] children,
                   Map<String, ChatAction> interactions) {
        this.nodeId = nodeId;
        this.type = type;
        this.data = data;
        this.children = children;
        this.interactions = interactions;
    }
}
