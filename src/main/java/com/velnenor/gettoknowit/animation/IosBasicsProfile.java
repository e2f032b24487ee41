package com.velnenor.gettoknowit.animation;

import android.content.Context;

/**
 * Manipulates the Basics cards depending on a type.
 * This implementation is adapted for iOS.
 */
class IosBasicsProfile extends CardManager {
    /**
     * Create a basic cards instance containing all the cards in the profile.
     *
     * @param appContext The application context
     * @param isAnimated True if the card view should include animation.
     */
    IosBasicsProfile(Context appContext, boolean isAnimated) {
        super(appContext, isAnimated);
    }

    /**
     * Populate the card holder with the cards from the basics profile and the
     * topic specific information.
     *
     * @param context    The context to use.
     * @param consumer   The card consumer that should get the cards.
     * @param addButtons True if the card should include a button, false otherwise.
     */
    @Override
    void populate(Context context, CardFactory.CardConsumer consumer, boolean addButtons) {
        // The profile passes itself as the listener only when buttons are requested; otherwise
        // every card gets a null listener.
        IosBasicsProfile listener = (addButtons) ? this : null;

        // Cards are added in this order. Only this first card differs from OtherBasicsProfile; the
        // six after it match that profile in order.
        CardFactory.addCard(context, consumer, CardFactory.CardType.BASICS_IOS, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.XPERIA_TRANSFER, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.PERSONALIZATION, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.ASSIST, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.BUSINESS, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.XPERIA_SERVICES, listener);
        CardFactory.addCard(context, consumer, CardFactory.CardType.RECOMMENDED_APPS, listener);
    }
}
