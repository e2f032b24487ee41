/*
 * Receives actions raised by a chat item, with the item that raised them.
 */
package com.velnenor.assist.app.chat;

public interface ActionHandler {
    void handleAction(ChatItem caller, ChatAction ia);
}
