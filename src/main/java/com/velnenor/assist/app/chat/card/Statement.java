/*
 * Chat node holding one line of text as a string resource name. getTextResource resolves that
 * name, and on activation the node reports onAdded or, with exactly one child, a timed step to
 * child 0.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.action.TimerInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

public class Statement extends AbstractChatNode<Statement.StatementState> {

    public Statement(int id, StatementState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    public int getTextResource(Resources res) {
        return getResourceId(res, data.text, "string");
    }

    @Override
    public ItemType getItemType() {
        return ItemType.STATEMENT;
    }

    @Override
    public void activate() {
        ChatAction interaction = getInteraction("onAdded");
        // With no children or several, and no onAdded action, no default is built and null goes to
        // notifyInteraction.
        if (interaction == null && getChildCount() == 1) {
            interaction = new TimerInteraction(500, new ShowChildInteraction(0));
        }

        notifyInteraction(interaction);
    }

    public static final class StatementState {

        @Json(name = "text")
        private String text;
    }
}
