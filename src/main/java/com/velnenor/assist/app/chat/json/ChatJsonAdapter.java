/*
 * Turns a parsed ChatJson into a linked node tree and returns its head. Nodes are first indexed by
 * id, then each node's child ids are resolved into references to those nodes. This lets a child
 * appear before or after its parent in the list.
 */
package com.velnenor.assist.app.chat.json;

import android.util.SparseArray;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;
import com.velnenor.assist.app.chat.ChatItem;

class ChatJsonAdapter {
    @FromJson
    ChatItem fromJson(ChatJson chatJson) {
        int nodesCount = chatJson.nodes.size();
        // An empty node list is rejected before any lookup is tried.
        if (nodesCount <= 0)
            throw new JsonDataException("No nodes in ChatJson: " + chatJson);
        SparseArray<AbstractChatNode> idToNode = new SparseArray(nodesCount);

        // Indexing must finish before linking, because a child id may name any node in the list. A
        // duplicate id keeps the last node put.
        for (AbstractChatNode node : chatJson.nodes) {
            idToNode.put(node.getId(), node);
        }

        for (AbstractChatNode node : chatJson.nodes) {
            for (int child : node.getChildIds()) {
                AbstractChatNode childNode = idToNode.get(child);
                if (childNode == null) {
                    throw new JsonDataException("Node id=" + child + " doesn't " +
                            "match any node.");
                }

                node.addChild(childNode);
            }
        }

        AbstractChatNode head = idToNode.get(chatJson.head);
        if (head == null) {
            throw new JsonDataException("Head id=" + chatJson.head + " doesn't " +
                    "match any node.");
        }

        return head;
    }

    @ToJson
    ChatJson toJson(ChatItem chatNode) {
        throw new UnsupportedOperationException("Not implemented");
    }
}
