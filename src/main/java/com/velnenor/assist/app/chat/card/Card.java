/*
 * Chat node showing one evaluation record as a card: it turns the record's message into a
 * TipConfig for display. When the card is added or clicked, it picks an action and passes it to
 * notifyInteraction. An action returned by getInteraction for that event takes priority, and a
 * default is used otherwise.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.ShowCardInteraction;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.action.TimerInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.resources.TipConfig;

import java.util.Map;

public class Card extends AbstractChatNode<Card.CardState> {

    public Card(int id, CardState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    /**
     * Follows data.historyMessage.message, so the record must already be in CardState when this is
     * called.
     */
    public TipConfig resolveText(Resources res) {
        return data.historyMessage.message.createConfig(res);
    }

    @Override
    public ItemType getItemType() {
        return ItemType.CARD;
    }

    @Override
    public void activate() {
        ChatAction interaction = getInteraction("onAdded");
        // The timed step to child 0 applies only when exactly one child exists; with no children
        // or several, and no onAdded action, null is passed on.
        if (interaction == null && getChildCount() == 1) {
            interaction = new TimerInteraction(500, new ShowChildInteraction(0));
        }

        notifyInteraction(interaction);
    }

    public void onClick() {
        ChatAction interaction = getInteraction("onCardClicked");

        if (interaction == null) {
            interaction = new ShowCardInteraction(data.historyMessage);
        }

        notifyInteraction(interaction);
    }

    public static final class CardState {

        @Json(name = "history_message")
        private EvaluationRecord historyMessage;
    }
}
