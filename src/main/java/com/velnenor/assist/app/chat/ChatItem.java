/*
 * Chat entry with a stable id that activates itself and exposes children.
 */
package com.velnenor.assist.app.chat;

public interface ChatItem {
    ItemType getItemType();

    int getId();

    void setActionHandler(ActionHandler actionHandler);
    void activate();
    ChatItem getChild(int index);
}
