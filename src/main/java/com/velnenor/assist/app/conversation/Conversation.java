/*
 * Picks the message flow for one tip type. create builds a ConversationChannelManager over the
 * given context and database and hands it to a TipConversation or a ReminderConversation. Callers
 * then drive that flow through refresh, handleReply and clear.
 */
package com.velnenor.assist.app.conversation;

import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.resources.Tip;

import java.util.List;

public abstract class Conversation {

    public static Conversation create(Context context, DatabaseTables database, Tip.TipType type) {
        ConversationChannelManager channelManager = ConversationChannelManager.create(context, database);
        switch (type) {
            case TIP:
                return new TipConversation(context, database, channelManager);
            case REMINDER:
                return new ReminderConversation(context, database, channelManager);
        }
        // A type the switch has no case for ends here; a null type fails earlier, because a switch
        // on a null enum throws NullPointerException.
        throw new IllegalArgumentException("Type " + type + " is unmapped.");
    }

    public abstract void refresh(List<Tip> tips);

    public abstract void handleReply(Intent intent);

    public abstract void clear();
}
