/*
 * Builds the notification and card for the power-saving tip, and both open the same settings
 * screen. The notification uses the shared ClickHandler as its click action, and the card wraps it
 * in an ActionReaction, each with a go-there label. The handler builds a custom-action intent on
 * every click and passes it to the locator's launcher.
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

public class UltraStaminaTip extends ActionTip {

    public UltraStaminaTip() {
        super(TipCategory.FUNCTIONAL, "ultraStamina");
    }

    /**
     * One handler instance backs both the notification click and the card reaction, so their
     * targets cannot drift apart.
     */
    private final ClickHandler ultraStaminaSettingsAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            // A fresh intent is built on each click, so no intent state carries over from one
            // click to the next.
            Intent intent = new Intent("com.velnenor.intent.action.ULTRA_STAMINA_SETTINGS");
            locator.getTipAvailability().launch(intent);
        }
    };

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(StringIds.tip_notification_title_ultra_stamina);
        String description = resources.getString(StringIds.tip_notification_description_ultra_stamina);
        return new Message.Builder(title, description)
            .setOnClick(ultraStaminaSettingsAction)
            .setLargeIcon(DrawableIds.tips_ultra_stamina_notification)
            .setPositiveLabel(StringIds.common_notification_action_go_there)
            .setIcon(MessageIcon.BULB)
            .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(StringIds.tip_card_title_ultra_stamina);
        String description = resources.getString(StringIds.tip_card_description_ultra_stamina);

        return new TipConfig.Builder(title, description, DrawableIds.tips_ultrastamina_card)
                .setReaction(new ActionReaction(ultraStaminaSettingsAction, StringIds.common_card_action_go_there))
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
