/*
 * Binds a CardGallery2 chat item to the gallery view: it loads the item's cards, shows them with
 * the item's selected index, and routes card taps back into the item. An item of another type is
 * only logged, and the view keeps whatever it showed before.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.CardGallery2;
import com.velnenor.assist.app.ui.views.CardGallery;
import com.velnenor.assist.util.Logger;
import com.velnenor.gettoknowit.cards.Card;

/**
 * Shows a CardGallery2 node as a card gallery. Every animator getter returns null, so
 * ChatItemAnimator falls back to its 100 ms fades.
 */
class CardGalleryHolder extends BaseChatHolder {

    private final CardGallery gallery;
    private CardGallery2 node;

    CardGalleryHolder(View parent, ChatSession chat) {
        super(parent, chat);
        gallery = parent.findViewById(R.id.gallery);
    }

    @Override
    Animator getRemoveAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem item) {
        if (!(item instanceof CardGallery2)) {
            Logger.warn("CardGalleryHolder", "Wrong node type for this holder: " + item.getItemType().name());
        } else {
            node = (CardGallery2) item;
            // The cards are loaded with the given Context on the binding thread before they are
            // read.
            node.loadCards(context);
            gallery.bindCards(node.getCards());
            gallery.setSelectedCard(node.getSelectedIndex());
            gallery.setOnCardCLickListener(new CardGallery.OnCardClickListener() {
                @Override
                public void onCardClick(Card card, int position) {
                    // The listener reads the node field at tap time, so after a rebind taps go to
                    // the newest item.
                    node.selectCard(position);
                }
            });
        }
    }

    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    Animator getChangeAnimator() {
        return null;
    }
}
