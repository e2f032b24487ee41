/*
 * Defines a dismissible, always-enabled tip in the sound category whose notification and card both
 * open one fixed activity through the same click handler. createMessage builds the notification
 * and createConfig builds the card, each from string and drawable resource ids. The card reuses
 * the notification's description string rather than a card-specific one, while the two titles
 * differ.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;

public class AutomaticHeadphoneTip extends ActionTip {

    /**
     * Static, so the constructor can pass it to super before any instance field exists.
     */
    static final TipCategory category = TipCategory.SOUND;

    /**
     * Shared by the notification and the card so both buttons lead to the same screen; the package
     * and activity names go to launchComponent as written.
     */
    private final ClickHandler openAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator serviceLocator) {
            serviceLocator.getTipAvailability().launchComponent("com.sonyericsson.soundenhancement", "AutomaticHeadphoneActivity");
        }
    };

    public AutomaticHeadphoneTip() {
        super(category, "ahc");
    }

    @Override
    public Message createMessage(Resources resources) {
        final String title = resources.getString(StringIds.tip_notification_title_ahc);
        final String text = resources.getString(StringIds.tip_notification_description_ahc);
        return new Message.Builder(title, text)
                .setOnClick(openAction)
                .setLargeIcon(DrawableIds.tips_ahc_notification)
                .setIcon(MessageIcon.BULB)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .build();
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
    public TipConfig createConfig(Resources resources) {
        final String title = resources.getString(StringIds.tip_card_title_ahc);
        final String text = resources.getString(StringIds.tip_notification_description_ahc);
        return new TipConfig.Builder(title, text, DrawableIds.tips_ahc_card)
                .setReaction(
                        new TipConfig.ActionReaction(openAction, StringIds.common_card_action_go_there))
                .build();
    }
}
