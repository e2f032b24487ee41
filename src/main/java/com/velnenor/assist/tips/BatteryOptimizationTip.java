/*
 * Notification and card both open a settings screen through a custom intent action string, sharing
 * one ClickHandler built per instance. The tip is named batteryOptimization, matching
 * BatteryOptimizationEvaluator, belongs to the functional category, and is always enabled and
 * dismissible.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Tip for battery optimization. The action opens the settings screen that lists the apps
 * for battery optimization.
 */
public class BatteryOptimizationTip extends ActionTip {

    /**
     * Created once per tip instance; both createMessage and createConfig pass this same handler.
     */
    private final ClickHandler settingsAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            // The intent carries only the action string, with no data or extras.
            Intent intent = new Intent("com.velnenor.intent.action.PACKAGE_DISPLAY_LIST_SETTINGS");
            locator.getTipAvailability().launch(intent);
        }
    };

    public BatteryOptimizationTip() {
        super(TipCategory.FUNCTIONAL, "batteryOptimization");
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_battery_optimization);
        String description = r.getString(StringIds.tip_notification_description_battery_optimization);

        // The notification labels its positive action go there, the same wording the card uses for
        // its button.
        return new Message.Builder(title, description)
                .setOnClick(settingsAction)
                .setLargeIcon(DrawableIds.tips_battery_optimization_notification)
                .setIcon(Message.MessageIcon.BULB)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        String title = r.getString(StringIds.tip_card_title_battery_optimization);
        String description = r.getString(StringIds.tip_card_description_battery_optimization);

        // The card's button reuses settingsAction, so tapping it or the notification does exactly
        // the same thing.
        return new TipConfig.Builder(title, description,
                DrawableIds.tips_battery_optimization_card)
                .setReaction(new TipConfig.ActionReaction(settingsAction,
                        StringIds.common_card_action_go_there))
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
