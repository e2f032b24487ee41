/*
 * Defines an app-optimization tip that opens a help app's permissions support page, offered as a
 * notification and as a card. Both forms load strings and drawables from Resources and share one
 * click handler that builds the page URI. The tip is always enabled and dismissible.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds;
import com.velnenor.assist.resources.TipConfig;

public class PermissionsTip extends ActionTip {

    private final ClickHandler action = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            // The URI starts from the help scheme and path, then app, category and version are
            // appended as query parameters. appendQueryParameter encodes each value, and the
            // numeric version becomes its decimal string.
            String householdClientId = "com.velnenor.getmore.client";
            Uri.Builder appUri = Uri.parse("help://com.velnenor.helpapp/support").buildUpon();
            appUri.appendQueryParameter("app", householdClientId);
            appUri.appendQueryParameter("category", "permissions");
            appUri.appendQueryParameter("version", String.valueOf(4196380));
            // ACTION_VIEW with the built URI as data, so it resolves by the help scheme rather
            // than by an explicit component.
            Intent intent = new Intent(Intent.ACTION_VIEW, appUri.build());
            locator.getTipAvailability().launch(intent);
        }
    };

    public PermissionsTip() {
        // The key is the same string PermissionsRule passes to its constructor.
        super(TipCategory.APP_OPTIMIZATION, "mPermissions");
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
            resources.getString(ResourceIds.StringIds.tip_notification_title_permissions_check);
        String description = resources
            .getString(ResourceIds.StringIds.tip_notification_description_permissions_check);

        return new Message
            .Builder(title, description)
            .setOnClick(action)
            .setLargeIcon(ResourceIds.DrawableIds.tips_mpermissions_notification)
            .setPositiveLabel(ResourceIds.StringIds.common_notification_action_learn_more)
            .setIcon(Message.MessageIcon.BULB)
            .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {

        String title = resources
            .getString(ResourceIds.StringIds.tip_card_title_permissions_check);
        String description = resources
            .getString(ResourceIds.StringIds.tip_card_description_permissions_check);

        // Unlike the one-shot emergency card, this animated card loops continuously, and both its
        // labels read 'learn more'.
        return new TipConfig.Builder(title, description, ResourceIds.DrawableIds.tips_mpermissions_card_animated)
            .setReaction(new TipConfig.ActionReaction(action, ResourceIds.StringIds.common_card_action_learn_more))
            .setAnimationMode(TipConfig.AnimationMode.CONTINUOUS_LOOP)
            .build();
    }
}
