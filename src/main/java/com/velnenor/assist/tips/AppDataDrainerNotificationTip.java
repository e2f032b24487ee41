/*
 * Holds the per-app tip that AppDataDrainerTip offers for an unused app that still used mobile
 * data. The tap action comes from createDetailsAction and the card from buildCard, both in
 * AppOptimizationTip; this class supplies only its own strings and images. The evaluator uses the
 * constructor that takes a confidence, while create builds a tip without one.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.resources.Message;
import com.velnenor.assist.tips.R;
import com.velnenor.assist.resources.TipConfig;

public class AppDataDrainerNotificationTip extends AppOptimizationTip {
    private AppDataDrainerNotificationTip(String targetPackage) {
        super("appDataDrainer", targetPackage);
    }

    public AppDataDrainerNotificationTip(String targetPackage, double confidence) {
        super("appDataDrainer", targetPackage, confidence);
    }

    /**
     * A null package yields null rather than a tip, so callers must check the result.
     */
    public static AppDataDrainerNotificationTip create(String targetPackage) {
        return targetPackage == null ? null : new AppDataDrainerNotificationTip(targetPackage);
    }

    @Override
    public Message createMessage(Resources resources) {
        String title = resources.getString(
                R.string.tip_notification_title_app_data_drainer);
        String description =
                resources.getString(R.string.tip_notification_description_app_data_drainer);

        // Unlike the spam tip, this description is not formatted with the package name.
        return new Message.Builder(title, description)
                .setOnClick(createDetailsAction())
                .setLargeIcon(R.drawable.tips_appdatadrainer_notification)
                .setPositiveLabel(R.string.common_notification_action_go_there)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources resources) {
        return buildCard(resources,
                R.string.tip_card_title_app_data_drainer,
                R.string.tip_card_description_app_data_drainer,
                R.drawable.tips_appdatadrainer_card);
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
