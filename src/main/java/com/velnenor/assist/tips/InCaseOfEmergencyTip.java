/*
 * Builds a functional, dismissible tip that leads the user to edit emergency contacts, offered
 * both as a notification and as a card. createMessage and createConfig each read their own title
 * and description strings from the given Resources. Both attach the same click handler, so either
 * surface fires the same intent. The class holds no state besides that handler.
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

public class InCaseOfEmergencyTip extends ActionTip {

    /**
     * Shared by both surfaces; the intent carries only an action string, with no data URI and no
     * explicit component.
     */
    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            locator.getTipAvailability().launch(
                new Intent("android.emergency.EDIT_EMERGENCY_CONTACTS"));
        }
    };

    public InCaseOfEmergencyTip() {
        super(TipCategory.FUNCTIONAL, "inCaseOfEmergencyV2");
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
            resources.getString(ResourceIds.StringIds.tip_notification_title_in_case_of_emergency);
        String description = resources
            .getString(ResourceIds.StringIds.tip_notification_description_in_case_of_emergency);

        // In the notification form, the shared handler sits behind a 'go there' positive label,
        // with a bulb icon and an emergency-contacts large image.
        return new Message
            .Builder(title, description)
            .setOnClick(action)
            .setLargeIcon(ResourceIds.DrawableIds.tips_ice_notification)
            .setPositiveLabel(ResourceIds.StringIds.common_notification_action_go_there)
            .setIcon(Message.MessageIcon.BULB).build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_card_title_in_case_of_emergency);
        String description = resources.getString(
            ResourceIds.StringIds.tip_card_description_in_case_of_emergency);

        // Unlike the notification, the card uses an animated drawable that plays once (ONE_SHOT)
        // and a card-specific 'go there' label.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_incaseofemergency_card_animated)
            .setAnimationMode(TipConfig.AnimationMode.ONE_SHOT)
            .setReaction(new TipConfig.ActionReaction(action, ResourceIds.StringIds.common_card_action_go_there))
            .build();
    }
}
