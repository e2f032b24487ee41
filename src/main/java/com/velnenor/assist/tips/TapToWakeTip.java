/*
 * Builds the tap to wake notification and card, and both open the system display settings screen.
 * They share one ClickHandler: the notification uses it as its click action with a go-there label,
 * and the card wraps it in an ActionReaction. Changing the destination in that handler therefore
 * changes both.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.ActionReaction;

public class TapToWakeTip extends ActionTip {

    public TapToWakeTip() {
        super(TipCategory.EDUCATIONAL, "tapToWakeUp");
    }

    /**
     * Holds no state; each click builds a fresh display-settings intent.
     */
    private final ClickHandler displaySettingsAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
            // Launched through the locator's tip availability service, the same path the other
            // tips in this package use.
            locator.getTipAvailability().launch(intent);
        }
    };

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(StringIds.tip_notification_title_tap_to_wake_up);
        String description = resources.getString(StringIds.tip_notification_description_tap_to_wake_up);
        return new Message.Builder(title, description)
                .setOnClick(displaySettingsAction)
                .setLargeIcon(DrawableIds.tips_taptowakeup_notification)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .setIcon(MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(StringIds.tip_card_title_tap_to_wake_up);
        String description = resources.getString(StringIds.tip_card_description_tap_to_wake_up);

        return new TipConfig.Builder(title, description, DrawableIds.tips_taptowakeup_card)
            .setReaction(new ActionReaction(displaySettingsAction, StringIds.common_card_action_go_there))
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
}
