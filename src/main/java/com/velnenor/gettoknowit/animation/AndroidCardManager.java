/*
 * Supplies the card list for Android-type phones by asking CardFactory for seven card types in a
 * fixed order. The factory may skip any type whose device checks fail, so the list can hold fewer
 * than seven cards. When animations are on, this manager is passed to every card as its change
 * listener, so card changes reach CardManager.onStatusChanged.
 */
package com.velnenor.gettoknowit.animation;

import static com.velnenor.gettoknowit.animation.CardFactory.CardType.ASSIST;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.BUSINESS;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.ESSENTIALS;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.PERSONALIZATION;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.RECOMMENDED_APPS;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.XPERIA_SERVICES;
import static com.velnenor.gettoknowit.animation.CardFactory.CardType.XPERIA_TRANSFER;

import android.content.Context;

import com.velnenor.gettoknowit.cards.ChangeListener;

/**
 * An Android implementation for the CardManager
 */
class AndroidCardManager extends CardManager {

    AndroidCardManager(Context context, boolean withAnimations) {
        super(context, withAnimations);
    }

    /**
     * Runs from the CardManager constructor, so it must not rely on fields of this subclass.
     */
    @Override
    void populate(Context context, CardFactory.CardConsumer consumer, boolean withAnimations) {
        // With animations off, cards get a null listener, so their changes are not routed back to
        // this manager.
        ChangeListener listener = withAnimations ? this : null;
        // The call order fixes the list order, because the consumer appends each card it accepts.
        CardFactory.addCard(context, consumer, XPERIA_TRANSFER, listener);
        CardFactory.addCard(context, consumer, ESSENTIALS, listener);
        CardFactory.addCard(context, consumer, PERSONALIZATION, listener);
        CardFactory.addCard(context, consumer, ASSIST, listener);
        CardFactory.addCard(context, consumer, BUSINESS, listener);
        CardFactory.addCard(context, consumer, XPERIA_SERVICES, listener);
        CardFactory.addCard(context, consumer, RECOMMENDED_APPS, listener);
    }
}
