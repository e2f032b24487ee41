/*
 * Chat action whose type tells handlers which interaction class to cast to.
 */
package com.velnenor.assist.app.chat;

public interface ChatAction {

    ActionType getType();

    enum ActionType {
        COMPOSITE,
        TIMER,
        SHOW_CARD,
        GOOGLE_LOGIN,
        SHOW_CHILD
    }
}
