/*
 * Chat node for a gallery of device cards: loadCards fills the list from CardManagerFactory using
 * the stored previous phone type. selectCard records the choice in the serialized state and
 * reports the onCardSelected action. loadCards must run before getCards, getCardCount or
 * selectCard, because cards stays null until then.
 */
package com.velnenor.assist.app.chat.card;

import android.content.Context;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.json.AbstractChatNode;
import com.velnenor.gettoknowit.animation.CardManagerFactory;
import com.velnenor.gettoknowit.utils.PhoneType;

import java.util.List;
import java.util.Map;

public class CardGallery2 extends AbstractChatNode<CardGallery2.CardGalleryState> {

    /**
     * Held outside CardGalleryState and filled only by loadCards.
     */
    private List<com.velnenor.gettoknowit.cards.Card> cards;

    public CardGallery2(int id, CardGalleryState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    @Override
    public ItemType getItemType() {
        return ItemType.CARD_GALLERY;
    }

    public void loadCards(Context context) {
        cards = CardManagerFactory.create(context, data.previousPhone, false).getCards();
    }

    public void selectCard(int index) {
        data.selectedIndex = index;
        final int cardCount = getCardCount();
        // The valid range is 0 to cardCount-1; with 5 cards, index 5 throws.
        if (index < 0 || index >= cardCount) {
            throw new IndexOutOfBoundsException("Index " + index + " larger than number of cards" +
                    " (" + cardCount);
        }

        // No default is built here: whatever getInteraction returns, including null, goes to
        // notifyInteraction.
        final ChatAction interaction = getInteraction("onCardSelected");
        notifyInteraction(interaction);
    }

    public List<com.velnenor.gettoknowit.cards.Card> getCards() {
        return cards;
    }

    public int getCardCount() {
        return cards.size();
    }

    public int getSelectedIndex() {
        return data.selectedIndex;
    }

    public static final class CardGalleryState {

        @Json(name = "previous_phone")
        PhoneType previousPhone;
        @Json(name = "selected_index")
        int selectedIndex;
    }
}
