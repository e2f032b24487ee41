/*
 * Defines an always-enabled, dismissible functional tip whose notification and card both open the
 * system zen mode settings activity through one shared click handler. The notification and the
 * card use separate silent-mode title, description and image ids. SilentModeRule adds this tip
 * only when its usage and zen checks both pass.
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

public class SilentModeTip extends ActionTip {

    /**
     * Launches by package and nested activity name, where the '$' marks an inner class of the
     * settings activity, rather than by an intent action.
     */
    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator serviceLocator) {
            serviceLocator.getTipAvailability().launchComponent("com.android.settings", "Settings$ZenModeSettingsActivity");
        }
    };

    public SilentModeTip() {
        super(TipCategory.FUNCTIONAL, "silentMode");
    }

    @Override
    public Message createMessage(Resources resources) {
        final String title = resources.getString(StringIds.tip_notification_title_silent_mode);
        final String text = resources.getString(StringIds.tip_notification_description_silent_mode);

        // The positive label names the button that runs the click handler set just above. The card
        // later pairs the same handler with its own label.
        return new Message.Builder(title, text)
                .setOnClick(action)
                .setLargeIcon(DrawableIds.tips_silentmode_notification)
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
        final String title = resources.getString(StringIds.tip_card_title_silent_mode);
        final String text = resources.getString(StringIds.tip_card_description_silent_mode);

        return new TipConfig.Builder(title, text, DrawableIds.tips_silentmode_card)
                .setReaction(
                        new TipConfig.ActionReaction(action, StringIds.common_card_action_go_there))
                .build();
    }
}
