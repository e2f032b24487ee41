/*
 * Defines the sound-category tip that DseeHxConditions adds, shown as a notification and as a
 * card. Unlike DiscoverEqualizerTip, it has no component to try first: every click sends the
 * platform audio effect control panel intent. Texts and drawables are read from ResourceIds on
 * each build.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.TipConfig;

public class DseeHxTip extends ActionTip {

    /**
     * One handler is shared by notification and card, so both send the same intent.
     */
    private final ClickHandler mAction = new ClickHandler() {

        @Override
        public void onClick(ServiceLocator locator) {
            Intent launchIntent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
            locator.getTipAvailability().launch(launchIntent);
        }
    };

    public DseeHxTip() {
        super(TipCategory.SOUND, "dseeHx");
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_notification_title_dsee_hx);
        String description = resources.getString(ResourceIds.StringIds.tip_notification_description_dsee_hx);

        // The notification uses the turn-on label and the bulb icon; the card uses its own turn-on
        // string.
        return new Message.Builder(title, description)
                .setOnClick(mAction)
                .setLargeIcon(ResourceIds.DrawableIds.tips_dseehx_notification)
                .setPositiveLabel(ResourceIds.StringIds.common_notification_action_turn_on)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_card_title_dsee_hx);
        String description = resources.getString(ResourceIds.StringIds.tip_card_description_dsee_hx);

        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_dsee_hx_card)
                .setReaction(new TipConfig.ActionReaction(mAction, ResourceIds.StringIds.common_card_action_turn_on))
                .build();
    }

    /**
     * Constant true; the conditions for showing this tip are checked in DseeHxConditions.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }
}
