/*
 * Builds the notification and card for the network-switch tip, keyed like StableNetworkRule. The
 * card toggle writes no setting itself: execute launches a system dialog intent whichever way the
 * toggle is set. shouldRun reads the same score-support setting the rule checks, so the toggle
 * shows as on only when that setting is "1".
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.ToggleReaction;

public class StableNetworkTip extends ActionTip {

    public StableNetworkTip() {
        super(TipCategory.FUNCTIONAL, "stableNetwork");
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(StringIds.tip_notification_title_stable_network);
        String description = resources.getString(StringIds.tip_notification_description_stable_network);
        return new Message.Builder(title, description)
                .setIcon(MessageIcon.BULB)
                .setLargeIcon(DrawableIds.tips_stable_network_notification)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(StringIds.tip_card_title_stable_network);
        String description = resources.getString(StringIds.tip_card_description_stable_network);

        ToggleReaction behavior = new TipConfig.ToggleReaction(StringIds.common_card_action_turn_on, true) {

            @Override
            public void execute(ServiceLocator locator, boolean enable) {
                // The enable flag is ignored; the same dialog intent is launched for both on and
                // off.
                locator.getTipAvailability().launch(
                        new Intent("com.velnenor.wifi.intent.action.SHOW_AUTO_NETWORK_SWITCH_DIALOG"));
            }

            @Override
            public boolean shouldRun(ServiceLocator locator) {
                // This is the same setting and value that make StableNetworkRule fail with its
                // goal already reached.
                return "1".equals(locator.getZenSettings().getSettingValue("somc.wifi_network_score_support"));
            }
        };

        return new TipConfig.Builder(title, description, DrawableIds.tips_stable_network_card)
                .setReaction(behavior)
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
