/*
 * Defines the educational personalization introduction tip, shown as a notification or a card.
 * Both forms open the personalization page through one shared click handler. Each create method
 * loads its own strings and images from the given Resources, and the tip is always enabled and
 * dismissible.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.TipConfig;

public class IntroductionPersonalizationTip extends ActionTip {

    /**
     * Opens the page with ACTION_VIEW on the gtki URI. IntroductionPersonalizationRule refuses the
     * tip when no activity resolves that URI, so the two strings must stay identical.
     */
    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("gtki://pages/personalization"));
            locator.getTipAvailability().launch(intent);
        }
    };

    public IntroductionPersonalizationTip() {
        // The key is the same string IntroductionPersonalizationRule passes to its own
        // constructor.
        super(TipCategory.EDUCATIONAL, "introductionPersonalization");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public Message createMessage(Resources resources) {
        String title =
            resources.getString(ResourceIds.StringIds.tip_notification_title_introduction_personalization);
        String description =resources.getString(
            ResourceIds.StringIds.tip_notification_description_introduction_personalization);

        return new Message
            .Builder(title, description)
            .setOnClick(action)
            .setLargeIcon(ResourceIds.DrawableIds.tips_introductionpersonalization_notification)
            .setPositiveLabel(ResourceIds.StringIds.common_notification_action_go_there)
            .setIcon(Message.MessageIcon.BULB)
            .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_card_title_introduction_personalization);
        String description = resources.getString(ResourceIds.StringIds.tip_card_description_introduction_personalization);

        // The card uses a static drawable with no animation mode set, and labels its action
        // 'start' rather than the notification's 'go there'.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_introductionpersonalization_card)
            .setReaction(new TipConfig.ActionReaction(action, ResourceIds.StringIds.common_card_action_start))
            .build();
    }
}
