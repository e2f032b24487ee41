/*
 * Holds the per-app tip that AppNotificationSpamTip offers for an unused app that keeps sending
 * notifications. It relies on AppOptimizationTip for the target package, for the tap action from
 * createDetailsAction and for the card from buildCard. This class supplies only its own strings
 * and images. create returns null for a null package, and the evaluator uses the constructor that
 * also takes a confidence.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.resources.Message;
import com.velnenor.assist.tips.R;
import com.velnenor.assist.resources.TipConfig;

public class AppNotificationSpamNotificationTip extends AppOptimizationTip {
    private AppNotificationSpamNotificationTip(String targetPackage) {
        super("appNotificationSpam", targetPackage);
    }

    public AppNotificationSpamNotificationTip(String targetPackage, double confidence) {
        super("appNotificationSpam", targetPackage, confidence);
    }

    public static AppNotificationSpamNotificationTip create(String targetPackage) {
        return targetPackage == null ? null : new AppNotificationSpamNotificationTip(targetPackage);
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(
                R.string.tip_notification_title_app_notification_spam);
        // The description string gets the target package name as its format argument.
        String description =
                resources.getString(R.string.tip_notification_description_app_notification_spam,
                        getTargetPackage());

        // Uses the "show me" label, where the data tip uses "go there".
        return new Message.Builder(title, description)
                .setOnClick(createDetailsAction())
                .setLargeIcon(R.drawable.tips_appnotificationspam_notification)
                .setPositiveLabel(R.string.common_notification_action_show_me)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        return buildCard(resources,
                R.string.tip_card_title_app_notification_spam,
                R.string.tip_card_description_app_notification_spam,
                R.drawable.tips_appnotificationspam_card);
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
