/*
 * Holds one node's data object kept as a raw JSON string.
 */
package com.velnenor.assist.app.chat.json;

class ChatNodeData {
    public String payload;

    private ChatNodeData() {
    }

    ChatNodeData(String payload) {
        this.payload = payload;
    }
}
