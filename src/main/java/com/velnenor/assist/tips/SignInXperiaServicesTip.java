/*
 * Defines an educational, dismissible tip that shows the app name chosen by
 * SignInXperiaServicesRule in its notification and card descriptions and opens the services launch
 * action when tapped. The name is stored at construction, formatted into both description strings,
 * and also returned as the config name. As a result, tips for different apps carry different
 * config names.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;

public class SignInXperiaServicesTip extends ActionTip {

    /**
     * Format argument for both descriptions and the config name. It holds either the app's label
     * or, when there is no label, its package name, as chosen by the rule.
     */
    private final String appName;

    public SignInXperiaServicesTip(String appName) {
        super(TipCategory.EDUCATIONAL, "signInXperiaServices");
        this.appName = appName;
    }

    /**
     * Fires the same action the rule checks with isActionResolvable. The rule adds a failure when
     * it cannot be resolved, and any failure keeps it from adding this tip.
     */
    private final ClickHandler launchAction = new ClickHandler() {
        // Builds a new intent on every click; the intent carries only the action string, with no
        // component set.
        @Override
        public void onClick(ServiceLocator serviceLocator) {
            final Intent intent =
                new Intent("com.velnenor.xperiaservices.intent.action.ACTION_LAUNCH");
            serviceLocator.getTipAvailability().launch(intent);
        }
    };

    @Override
    public Message createMessage(Resources resources) {
        final String title = resources.getString(StringIds.tip_notification_title_sign_in_xperia_services);
        final String text = resources.getString(StringIds.tip_notification_description_sign_in_xperia_services, appName);

        return new Message.Builder(title, text)
                .setOnClick(launchAction)
                .setLargeIcon(DrawableIds.tips_signinxperiaservices_notification)
                .setIcon(MessageIcon.BULB)
                .setPositiveLabel(StringIds.common_notification_action_learn_more)
                .build();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the app name rather than a fixed string, so the config name changes with the app the
     * rule picked.
     */
    @Override
    public String getConfigName() {
        return appName;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        final String title = resources.getString(StringIds.tip_card_title_sign_in_xperia_services);
        final String text = resources.getString(StringIds.tip_card_description_sign_in_xperia_services, appName);

        return new TipConfig.Builder(title, text, DrawableIds.tips_signinxperiaservices_card)
                .setReaction(
                        new TipConfig.ActionReaction(launchAction, StringIds.common_card_action_learn_more))
                .build();
    }
}
