/*
 * Defines a functional tip about putting owner info on the lock screen, as a notification and as a
 * card that share one click handler. Each form loads its title, description and images from
 * Resources, and the tip is always enabled and dismissible.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.TipConfig;

public class OwnerInfoTip extends ActionTip {

    /**
     * Opens the general security settings rather than a dedicated owner info screen, the same
     * action LockscreenProtectionTip uses.
     */
    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            locator.getTipAvailability().launch(intent);
        }
    };

    public OwnerInfoTip() {
        // The key is the same string OwnerInfoRule passes to its constructor.
        super(TipCategory.FUNCTIONAL, "ownerInfo");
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

        String title = resources.getString(ResourceIds.StringIds.tip_notification_title_owner_info);
        String description =
            resources.getString(ResourceIds.StringIds.tip_notification_description_owner_info);

        return new Message
            .Builder(title, description)
            .setOnClick(action)
            .setLargeIcon(ResourceIds.DrawableIds.tips_ownerinfo_notification)
            .setPositiveLabel(ResourceIds.StringIds.common_notification_action_go_there)
            .setIcon(Message.MessageIcon.BULB)
            .build();
    }

    @Override
    public TipConfig createConfig(Resources res) {
        String title = res.getString(ResourceIds.StringIds.tip_card_title_owner_info);
        String description = res.getString(ResourceIds.StringIds.tip_card_description_owner_info);

        // The card shows a static drawable with no animation mode, and the shared handler under a
        // 'go there' label.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_ownerinfo_card)
            .setReaction(new TipConfig.ActionReaction(action, ResourceIds.StringIds.common_card_action_go_there))
            .build();
    }
}
