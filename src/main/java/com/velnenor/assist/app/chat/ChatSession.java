/*
 * Contract between a chat source and its view: the view sets a listener and login handler, calls
 * load, which may throw IOException, then reads items by index through getCount and getItem.
 */
package com.velnenor.assist.app.chat;

import android.content.Context;

import com.velnenor.assist.app.chat.action.GoogleLoginInteraction;

import java.io.IOException;

public interface ChatSession {
    void setListener(Listener change);
    void setLoginHandler(GoogleLoginInteraction.GoogleLoginCallback loginFlow);
    void load(Context context) throws IOException;
    int getCount();
    ChatItem getItem(int index);

    interface Listener {
        void onItemInserted(int index);
        void onItemChanged(int index);
    }
}
