/*
 * Points the user at an unused app's system details screen, from both a notification and a card
 * built by AppOptimizationTip.buildCard. It uses the same name, appOld, that AppOldTip evaluates
 * under, and the full constructor carries the app label and the rank weight computed there.
 */
package com.velnenor.assist.tips;

import android.content.res.Resources;

import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Tip for unused apps that take up a lot of storage.
 */
public class AppStorageDrainerTip extends AppOptimizationTip {

    private String appLabel;

    /**
     * Used only by createPlaceholder; leaves appLabel null and goes through the two-argument
     * parent constructor, which sets the weight to 0.
     */
    private AppStorageDrainerTip(String packageName) {
        super("appOld", packageName);
    }

    public AppStorageDrainerTip(String pkgName, String appLabel, double rankWeight) {
        super("appOld", pkgName, rankWeight);
        this.appLabel = appLabel;
    }

    /**
     * Creates a tip for the given package without label or weight.
     *
     * @param param package name of the app
     * @return the tip, or null if param is null
     */
    public static AppStorageDrainerTip createPlaceholder(String param) {
        return (param == null) ? null : new AppStorageDrainerTip(param);
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_app_storage_drainer);
        // A placeholder has no label, so the description falls back to the raw package name.
        String pkg = (appLabel == null) ? getTargetPackage() : appLabel;
        String description = r.getString(StringIds.tip_notification_description_app_storage_drainer,
                pkg);

        return new Message.Builder(title, description)
                .setOnClick(createDetailsAction())
                .setLargeIcon(DrawableIds.tips_appstoragedrainer_notification)
                .setPositiveLabel(StringIds.common_notification_action_go_there)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        // The card's description gets the package name, not the label, because buildCard formats
        // it from the package.
        return buildCard(r,
                StringIds.tip_card_title_app_storage_drainer,
                StringIds.tip_card_description_app_storage_drainer,
                DrawableIds.tips_appstoragedrainer_card);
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
