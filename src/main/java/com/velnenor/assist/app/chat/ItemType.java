/*
 * Chat item kinds, each paired with an integer code. fromValue maps a code back by linear search,
 * so 5 gives CARD, while 0 or 9 throws IllegalArgumentException.
 */
package com.velnenor.assist.app.chat;

public enum ItemType {
    IMAGE(1),
    STATEMENT(2),
    OPTIONS(3),
    CHECKBOXES(4),
    CARD(5),
    CARD_GALLERY(6),
    TEXT_INPUT(7),
    GOOGLE_LOGIN(8);

    public final int value;
    private ItemType(int value) {
        this.value = value;
    }

    public static ItemType fromValue(int type) {
        for (ItemType item : ItemType.values()) {
            if (item.value == type) {
                return item;
            }
        }

        throw new IllegalArgumentException("type " + type + " does not exist.");
    }
}
