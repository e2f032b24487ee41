/*
 * Defines an app-optimization tip that opens the system list of per-app notification settings,
 * offered as a notification and as a card. Both forms draw strings and drawables from Resources
 * and share one click handler.
 */
package com.velnenor.assist.tips;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.TipConfig;

public class NotificationsBlockTip extends ActionTip {

    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent intent = new Intent();
            // Targets the settings activity explicitly by package and class name instead of by
            // action, so it relies on that activity existing under this exact name; the '$' marks
            // a nested class.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAppListActivity"));
            locator.getTipAvailability().launch(intent);
        }
    };

    public NotificationsBlockTip() {
        // The key is the same string NotificationsBlockRule passes to its constructor.
        super(TipCategory.APP_OPTIMIZATION , "notificationsBlockV2");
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
            resources.getString(ResourceIds.StringIds.tip_notification_title_notifications_block);
        String description = resources
            .getString(ResourceIds.StringIds.tip_notification_description_notifications_block);

        // The notification's positive label reads 'open', while the card's action below reads 'go
        // there'.
        return new Message
            .Builder(title, description)
            .setOnClick(action)
            .setLargeIcon(ResourceIds.DrawableIds.tips_notifications_block_notification)
            .setIcon(Message.MessageIcon.BULB)
            .setPositiveLabel(ResourceIds.StringIds.common_notification_action_open)
            .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        final String title =
            resources.getString(ResourceIds.StringIds.tip_card_title_notifications_block);
        final String description = resources.getString(
            ResourceIds.StringIds.tip_card_description_notifications_block);

        // Besides the main card drawable, the card gets a second icon drawable through
        // setConstantValue.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_notifications_block_cardsvg)
            .setReaction(
                new TipConfig.ActionReaction(action, ResourceIds.StringIds.common_card_action_go_there))
            .setConstantValue(ResourceIds.DrawableIds.tips_notifications_block_icon_card)
            .build();
    }

}
