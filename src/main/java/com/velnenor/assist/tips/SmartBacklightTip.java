/*
 * Supplies the notification text and the card for the backlight tip, under the same key its rule
 * uses. The card carries a toggle: execute writes "1" or "0" to the intelligent_backlight setting,
 * and shouldRun reports the toggle as on only when that setting reads "1". That is the same value
 * SmartBacklightRule treats as already enabled.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.ToggleReaction;
import com.velnenor.assist.core.probe.TipCategory;

public class SmartBacklightTip extends ActionTip {

    public SmartBacklightTip() {
        // Same key string as SmartBacklightRule passes to its own superclass.
        super(TipCategory.EDUCATIONAL, "smartBacklightControlV2");
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(StringIds.tip_notification_title_smart_backlight_control);
        String description = resources.getString(StringIds.tip_notification_description_smart_backlight_control);
        return new Message.Builder(title, description)
                .setLargeIcon(DrawableIds.tips_smartbacklightcontrol_notification)
                .setIcon(MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        String title = resources.getString(StringIds.tip_card_title_smart_backlight_control);
        String description = resources.getString(StringIds.tip_card_description_smart_backlight_control);

        // execute and shouldRun share the setting name and the "1" value, so a change to one has
        // to be matched in the other and in SmartBacklightRule.
        ToggleReaction behavior = new TipConfig.ToggleReaction(StringIds.common_card_action_turn_on){

            @Override
            public void execute(ServiceLocator locator, boolean enable) {
                ZenSettings settings = locator.getZenSettings();
                // Disabling writes "0", a non-null value, which SmartBacklightRule then reads as
                // used before and stops suggesting the tip.
                settings.putSettingString("intelligent_backlight", enable ? "1" : "0");
            }

            @Override
            public boolean shouldRun(ServiceLocator locator) {
                ZenSettings settings = locator.getZenSettings();
                String tipSetting = settings.getSettingString("intelligent_backlight");
                // A null value or anything other than "1" reads as off.
                return "1".equals(tipSetting);
            }
        };

        return new TipConfig.Builder(title, description, DrawableIds.tips_smartbacklightcontrol_card)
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
