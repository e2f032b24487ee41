/*
 * Builds the card for a requested type and hands it to a consumer, applying device checks first.
 * Some types are always created. Others need DependencyChecker features, the primary-user check or
 * the services presence check to pass. When a check fails, no card is made and the consumer is not
 * called, so a caller such as AndroidCardManager ends up with only the cards that apply. In
 * CardManager the consumer is a method reference to its list's add, so each accepted card is
 * appended in call order.
 */
package com.velnenor.gettoknowit.animation;

import android.content.Context;

import com.velnenor.gettoknowit.cards.AssistCard;
import com.velnenor.gettoknowit.cards.BasicsIosCard;
import com.velnenor.gettoknowit.cards.BasicsOtherCard;
import com.velnenor.gettoknowit.cards.BusinessCard;
import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.cards.ChangeListener;
import com.velnenor.gettoknowit.cards.EssentialsCard;
import com.velnenor.gettoknowit.cards.PersonalizationCard;
import com.velnenor.gettoknowit.cards.RecommendedAppsCard;
import com.velnenor.gettoknowit.cards.XperiaServicesCard;
import com.velnenor.gettoknowit.cards.XperiaTransferCard;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.utils.UserUtils;
import com.velnenor.gettoknowit.utils.XperiaServices;

/**
 * A Factory for creating different cards from their Types
 */
final class CardFactory {

    enum CardType {
        ASSIST,
        BASICS_OTHER,
        BASICS_IOS,
        BUSINESS,
        ESSENTIALS,
        PERSONALIZATION,
        RECOMMENDED_APPS,
        XPERIA_TRANSFER,
        XPERIA_SERVICES,
    }

    interface CardConsumer {
        void accept(Card card);
    }

    static void addCard(Context context, CardConsumer consumer, CardType type,
            ChangeListener listener) {
        // Stays null when a gated type fails its check, and the null test at the end then skips
        // the consumer.
        Card card = null;
        switch (type) {
            case ASSIST:
                if (DependencyChecker.isFeatureValid(context, DependencyFeature.ASSIST)) {
                    card = new AssistCard(context, listener);
                }
                break;
            case BASICS_OTHER:
                card = new BasicsOtherCard(context, listener);
                break;
            case BASICS_IOS:
                card = new BasicsIosCard(context, listener);
                break;
            case BUSINESS:
                // BUSINESS is gated the other way round: it is dropped when
                // DependencyFeature.DOCOMO is valid.
                if (!DependencyChecker.isFeatureValid(context, DependencyFeature.DOCOMO)) {
                    card = new BusinessCard(context, listener);
                }
                break;
            case ESSENTIALS:
                card = new EssentialsCard(context, listener);
                break;
            case PERSONALIZATION:
                card = new PersonalizationCard(context, listener);
                break;
            case RECOMMENDED_APPS:
                // Both conditions must hold: the DOCOMO feature is absent and the recommended-apps
                // feature is valid. The && short-circuits, so the second check is skipped when the
                // first fails.
                if (!DependencyChecker.isFeatureValid(context, DependencyFeature.DOCOMO) &&
                        DependencyChecker.isFeatureValid(context,
                                DependencyFeature.RECOMMENDED_APPS)) {
                    card = new RecommendedAppsCard(context, listener);
                }
                break;
            case XPERIA_TRANSFER:
                // Needs the DOCOMO feature absent, a primary user, and at least one of the three
                // transfer feature variants valid. For example, a primary user with only the V2
                // variant valid and the DOCOMO feature absent gets the card.
                if (!DependencyChecker.isFeatureValid(context, DependencyFeature.DOCOMO) &&
                        UserUtils.isPrimaryUser(context) &&
                        (DependencyChecker.isFeatureValid(context,
                                DependencyFeature.XPERIA_TRANSFER) ||
                                DependencyChecker.isFeatureValid(context,
                                        DependencyFeature.XPERIA_TRANSFER_MARKET) ||
                                DependencyChecker.isFeatureValid(context,
                                        DependencyFeature.XPERIA_TRANSFER_V2))) {
                    card = new XperiaTransferCard(context, listener);
                }
                break;
            case XPERIA_SERVICES:
                // Needs a primary user, the services feature valid, and
                // XperiaServices.hasXperiaServices returning true.
                if (UserUtils.isPrimaryUser(context) &&
                        DependencyChecker.isFeatureValid(context,
                                DependencyFeature.XPERIA_SERVICES) &&
                        XperiaServices.hasXperiaServices(context)) {
                    card = new XperiaServicesCard(context, listener);
                }
                break;
            // Every current enum constant has a case, so this branch only fires for a constant
            // that has no case. A null type fails earlier, at the switch itself.
            default:
                throw new IllegalArgumentException("The requested type does not exist");
        }
        if (card != null) {
            consumer.accept(card);
        }
    }
}
