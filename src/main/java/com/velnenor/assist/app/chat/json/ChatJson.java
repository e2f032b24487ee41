/*
 * Top-level chat document: every node record plus the head node's id.
 */
package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.Json;

import java.util.List;

class ChatJson {
    @Json(name = "nodes")
    public List<AbstractChatNode> nodes;
    @Json(name = "head")
    public int head;
}
