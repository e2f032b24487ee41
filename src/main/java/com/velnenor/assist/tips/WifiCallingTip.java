/*
 * Builds the Wi-Fi calling notification and card, both tied to one ClickHandler that launches the
 * platform Wi-Fi calling settings action. The notification shows a go-there label and the card a
 * set-up label. Apart from that, both launch the same intent through the locator.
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

public class WifiCallingTip extends ActionTip {

    public WifiCallingTip() {
        super(TipCategory.EDUCATIONAL, "wifiCalling");
    }

    /**
     * Shared by createMessage and createConfig, so both entry points open the same screen.
     */
    private final ClickHandler wifiCallingSettingsAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            // Built fresh on each click and launched through the locator's tip availability
            // service.
            Intent intent = new Intent("android.settings.WIFI_CALLING_SETTINGS");
            locator.getTipAvailability().launch(intent);
        }
    };

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(StringIds.tip_notification_title_wifi_calling);
        String description = resources.getString(StringIds.tip_notification_description_wifi_calling);
        return new Message.Builder(title, description)
                .setOnClick(wifiCallingSettingsAction)
                .setLargeIcon(DrawableIds.tips_wifi_calling_notification)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .setIcon(MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(StringIds.tip_card_title_wifi_calling);
        String description = resources.getString(StringIds.tip_card_description_wifi_calling);
        // The card label differs from the notification's go-there label, but the action it runs is
        // the same.
        return new TipConfig.Builder(title, description, DrawableIds.tips_wificalling_card)
                    .setReaction(new ActionReaction(wifiCallingSettingsAction, StringIds.common_card_action_set_up))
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
