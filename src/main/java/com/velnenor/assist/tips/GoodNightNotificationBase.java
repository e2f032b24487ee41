/*
 * Builds a non-dismissible educational notification whose tap action is an intent stored as a URI
 * string. On tap the string is parsed back through the tip provider and launched. If parsing
 * yields null or the launch reports failure, a toast with app_not_found is shown instead.
 * Subclasses pass the internal name, the URI string and the title, description and icon resources,
 * and the URI string also serves as the config name.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.tips.R;

/**
 * Handler of good night xperia action notification.
 */
public abstract class GoodNightNotificationBase extends ActionTip {
    private final int descriptionRes;
    private final int titleRes;
    /**
     * Set only in the constructor; it holds the intent URI string, not an Intent.
     */
    private String action;
    private final int iconRes;

    /**
     * iconId is kept as the icon resource and passed to setLargeIcon. intent is the action used for
     * launching and as the config name.
     */
    public GoodNightNotificationBase(String internalTipName, String intent, int titleId,
            int descriptionId, int iconId) {
        super(TipCategory.EDUCATIONAL, internalTipName);
        this.action = intent;
        this.titleRes = titleId;
        this.descriptionRes = descriptionId;
        this.iconRes = iconId;
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(titleRes);
        String description = resources.getString(descriptionRes);

        // A new handler is made on each createMessage call and captures action, so the intent is
        // parsed at tap time, not when the message is built.
        ClickHandler handler = new ClickHandler() {
            @Override
            public void onClick(ServiceLocator locator) {
                Intent intent = locator.getTipProvider().parseIntentUri(action);
                // launch is tried only with a non-null intent; a parse failure and a false return
                // both fall through to the toast.
                if (intent != null && locator.getTipAvailability().launch(intent)) {
                    return;
                }
                locator.getInterruptionListener().showToast(R.string.app_not_found);
            }
        };

        return new Message.Builder(title, description)
                .setOnClick(handler)
                .setLargeIcon(iconRes)
                .setIcon(Message.MessageIcon.BULB)
                .setPositiveLabel(R.string.common_notification_action_set_up)
                .build();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The config name is exactly the URI string the tip was built with.
     */
    @Override
    public String getConfigName() {
        return action;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }
}
