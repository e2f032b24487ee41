/*
 * Accessory tip that opens a product page for the stand cover through an ACTION_VIEW intent, from
 * both its notification and its card. isEnabled returns false for this tip, unlike TouchCoverTip,
 * and display name and show limit come from CoverTip.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Tip for the stand cover.
 */
public class CoverStandTip extends CoverTip {

    /**
     * One handler per instance serves both entry points; the intent has only the view action and
     * the page address as its data.
     */
    private final ClickHandler viewAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            final Uri url = Uri.parse("https://store.example/products/accessories/style-cover-stand/");
            i.setData(url);
            locator.getTipAvailability().launch(i);
        }
    };

    /**
     * Passes the name coverStand; CoverTip adds the accessories category.
     */
    public CoverStandTip() {
        super("coverStand");
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_stand_cover);
        String description = r.getString(StringIds.tip_notification_description_stand_cover);

        // The positive label uses go there wording, matching the card button below.
        return new Message.Builder(title, description)
                .setOnClick(viewAction)
                .setLargeIcon(DrawableIds.tips_stand_cover_notification)
                .setIcon(Message.MessageIcon.BULB)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        String title = r.getString(StringIds.tip_card_title_stand_cover);
        String description = r.getString(StringIds.tip_card_description_stand_cover);

        return new TipConfig.Builder(title, description, DrawableIds.tips_stand_cover_card)
                .setReaction(new TipConfig.ActionReaction(viewAction,
                        StringIds.common_card_action_go_there))
                .build();
    }

    /**
     * Always false for this tip, whatever the device state.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }
}
