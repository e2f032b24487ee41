/*
 * Accessory tip that CoverEvaluator adds, whose notification and card both open a web shop page
 * through an ACTION_VIEW intent. It inherits CoverTip's display name key, accessories category and
 * limit of one show, and is enabled and dismissible.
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
 * Tip for the touch cover.
 */
public class TouchCoverTip extends CoverTip {

    /**
     * Built once per instance and shared by the notification click and the card button, so both
     * open the same page.
     */
    private final ClickHandler viewAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "https://store.example/eshop/tipsbanner";
            i.setData(Uri.parse(url));
            locator.getTipAvailability().launch(i);
        }
    };

    /**
     * The name coverTouch differs from the evaluator's own name, coverEvaluator.
     */
    public TouchCoverTip() {
        super("coverTouch");
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_touch_cover);
        String text = r.getString(StringIds.tip_notification_description_touch_cover);

        // Both entry points use learn more wording, unlike CoverStandTip, whose labels read go
        // there.
        return new Message.Builder(title, text)
                .setOnClick(viewAction)
                .setLargeIcon(DrawableIds.tips_touch_cover_notification)
                .setIcon(Message.MessageIcon.BULB)
                .setPositiveLabel(StringIds.common_notification_action_learn_more)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        String title = r.getString(StringIds.tip_card_title_touch_cover);
        String description = r.getString(StringIds.tip_card_description_touch_cover);

        return new TipConfig.Builder(title, description,
                DrawableIds.tips_touch_cover_card)
                .setReaction(new TipConfig.ActionReaction(viewAction,
                        StringIds.common_card_action_learn_more))
                .build();
    }

    /**
     * Always true here, while CoverStandTip returns false, so of the two cover tips only this one
     * reports itself enabled.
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
