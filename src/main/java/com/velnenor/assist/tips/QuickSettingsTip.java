/*
 * Describes an always-enabled, dismissible educational tip about quick settings, built from fixed
 * resource ids. Unlike the other tips here, it sets no click handler, positive label or card
 * reaction, so the notification and the card only show text and images.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.core.probe.TipCategory;

/**
 * A generic tip which proposes the use of quick settings.
 */
public class QuickSettingsTip extends ActionTip {

    /**
     * Registers the tip under the educational category and the identifier passed to super.
     */
    public QuickSettingsTip() {
        super(TipCategory.EDUCATIONAL, "quickSettings");
    }

    @Override
    public Message createMessage(Resources resources) {
        final String title = resources.getString(StringIds.tip_notification_title_quick_settings);
        final String description = resources.getString(StringIds.tip_notification_description_quick_settings);
        return new Message.Builder(title, description)
                .setLargeIcon(DrawableIds.tips_quick_settings_notification)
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
        final String title = resources.getString(StringIds.tip_card_title_quick_settings);
        final String description = resources.getString(StringIds.tip_card_description_quick_settings);

        // The card takes an animated drawable with the looping animation mode. The notification
        // gets its own separate large icon and the small bulb icon.
        return new TipConfig.Builder(title, description, DrawableIds.tips_quicksettings_card_animated)
                .setAnimationMode(TipConfig.AnimationMode.CONTINUOUS_LOOP)
                .build();
    }
}
