/*
 * Holds the cards that a subclass's populate adds during construction, and forwards any card
 * change to a Refreshable listener, which CardLoader sets. Because populate runs inside the base
 * constructor, subclass fields are not yet initialized at that point.
 */
package com.velnenor.gettoknowit.animation;

import android.content.Context;

import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.cards.ChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>CardManager</code> holds a list of cards
 */
public abstract class CardManager implements ChangeListener {

    private volatile Refreshable listener;
    private final List<Card> cards = new ArrayList<>();

    CardManager(Context context, boolean withAnimations) {
        populate(context, cards::add, withAnimations);
    }

    abstract void populate(Context context, CardFactory.CardConsumer consumer,
            boolean withAnimations);

    @Override
    public void onStatusChanged() {
        // The volatile field is read once, so a concurrent clear cannot null it between the check
        // and the call.
        Refreshable tmpListener = listener;
        if (tmpListener != null) {
            tmpListener.refresh();
        }
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    public void clear() {
        listener = null;
        for (Card card : cards) {
            card.clearListener();
        }
    }

    public List<Card> getCards() {
        return cards;
    }
}
