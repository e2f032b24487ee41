/*
 * Defines an always-enabled, dismissible functional tip that sends the user to the system security
 * settings screen. createMessage and createConfig build the notification and the card from
 * screen-pin string and drawable ids. Both attach the same click handler, so both buttons start
 * the same intent. ScreenPinRule is what adds this tip to an evaluation.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;

public class ScreenPinTip extends ActionTip {

    /**
     * Builds a fresh ACTION_SECURITY_SETTINGS intent on each click and hands it to the launch
     * service taken from the locator passed in, so the tip itself holds no context.
     */
    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator serviceLocator) {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            serviceLocator.getTipAvailability().launch(intent);
        }
    };

    public ScreenPinTip() {
        super(TipCategory.FUNCTIONAL, "screenPin");
    }

    @Override
    public Message createMessage(Resources resources) {
        final String title = resources.getString(StringIds.tip_notification_title_screen_pin);
        final String text = resources.getString(StringIds.tip_notification_description_screen_pin);
        // The notification's button uses the notification variant of the go-there label, and the
        // card uses the card variant below.
        return new Message.Builder(title, text)
                .setOnClick(action)
                .setLargeIcon(DrawableIds.tips_screenpin_notification)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .setIcon(MessageIcon.BULB)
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
        final String title = resources.getString(StringIds.tip_card_title_screen_pin);
        final String text = resources.getString(StringIds.tip_card_description_screen_pin);
        return new TipConfig.Builder(title, text, DrawableIds.tips_screenpin_card)
                .setReaction(
                        new TipConfig.ActionReaction(action, StringIds.common_card_action_go_there))
                .build();
    }
}
