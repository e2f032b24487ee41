/*
 * Builds the tip that suggests opening the album app, as a notification from createMessage and as
 * a card from createConfig. Both use the single launchAction handler, so tapping either one calls
 * launchPackage on the tip-availability service with ALBUM_PKG. The constructor puts the tip in
 * the picture-and-video category under the internal name "album", the same name AlbumTip passes to
 * its own super constructor. The tip is always enabled and can be dismissed.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.tips.R;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.ActionReaction;

/**
 * Handler for Album app open tip.
 */
public class AlbumLaunchTip extends ActionTip {
    /**
     * This is the same package string that AlbumTip checks with isAppEnabled before offering this
     * tip, so the two must stay in step.
     */
    private static final String ALBUM_PKG = "com.sonyericsson.album";
    /**
     * A single handler shared by the notification and the card, so both act the same. Clicking
     * opens the album app.
     */
    private final ClickHandler launchAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            locator.getTipAvailability().launchPackage(ALBUM_PKG);
        }
    };

    public AlbumLaunchTip() {
        super(TipCategory.PICTURE_VIDEO, "album");
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(R.string.tip_notification_title_album);
        String description = resources.getString(R.string.tip_notification_description_album);

        // The notification uses the generic "open" label from the common strings, not a
        // tip-specific one.
        return new Message.Builder(title, description)
                .setOnClick(launchAction)
                .setLargeIcon(R.drawable.tips_album_notification)
                .setPositiveLabel(R.string.common_notification_action_open)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(R.string.tip_card_title_album);
        String description = resources.getString(R.string.tip_card_description_album);

        // The card takes its image from the builder's third argument and its button label from
        // common_card_action_open.
        return new TipConfig.Builder(title, description, R.drawable.tips_album_card)
                .setReaction(new ActionReaction(launchAction,
                        R.string.common_card_action_open))
                .setConstantValue(R.drawable.tips_album_card_icon)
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
