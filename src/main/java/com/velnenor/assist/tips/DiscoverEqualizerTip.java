/*
 * Defines a sound-category tip that opens an equalizer screen, shown both as a notification and as
 * a card. Both presentations share one click handler. The handler first asks TipAvailability to
 * launch a named component and, if that reports failure, sends the platform audio effect control
 * panel intent instead. Texts and drawables are read from ResourceIds each time the message or
 * card config is built.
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

public class DiscoverEqualizerTip extends ActionTip {

    /**
     * Kept in a field so createMessage and createConfig attach the same handler instance.
     */
    private final ClickHandler mAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            // Falls back to the generic audio effect panel when the Sony equalizer cannot be opened
            if (!locator.getTipAvailability().launchComponent("com.sonyericsson.soundenhancement", "EqualizerActivity")) {
                // This is the platform AudioEffect action for showing an effects control panel. It
                // is sent with no extras, so no audio session id is supplied.
                Intent launchIntent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                locator.getTipAvailability().launch(launchIntent);
            }
        }
    };

    public DiscoverEqualizerTip() {
        super(TipCategory.SOUND, "discoverEqualizer");
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_notification_title_discover_equalizer);
        String description = resources.getString(ResourceIds.StringIds.tip_notification_description_discover_equalizer);
        // Texts are read from resources on every call, so they follow the current configuration.
        // setLargeIcon gets the notification drawable and setPositiveLabel gets the "try it" label.
        return new Message.Builder(title, description)
                .setOnClick(mAction)
                .setLargeIcon(ResourceIds.DrawableIds.tips_discover_equalizer_notification)
                .setPositiveLabel(ResourceIds.StringIds.common_notification_action_try_it)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(ResourceIds.StringIds.tip_card_title_discover_equalizer);
        String description = resources.getString(ResourceIds.StringIds.tip_card_description_discover_equalizer);

        // The card reuses mAction behind the go-there label, so card and notification open the
        // same screen.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_discover_equalizer_card)
                .setReaction(new TipConfig.ActionReaction(mAction, ResourceIds.StringIds.common_card_action_go_there))
                .build();
    }


    /**
     * Both flags are constant true; this class makes no device check of its own.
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
