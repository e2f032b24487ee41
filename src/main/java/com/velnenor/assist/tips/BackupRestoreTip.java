/*
 * Asks the user to turn on backup, offering a notification and a card that both open the system
 * privacy settings screen through one shared ClickHandler. It uses the name backupRestore, the
 * same name BackupRestoreEvaluator is built with, and sits in the functional category.
 */
package com.velnenor.assist.tips;

import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.ClickHandler;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;

/**
 * Shown if no backup has been made recently and automatic backup is off.
 * The handler for the action button opens the privacy screen in system-settings
 * The handler for the click on notification opens the privacy screen in system-settings
 */
public class BackupRestoreTip extends ActionTip {

    /**
     * Built once per tip instance and shared by the notification and the card, so both entry
     * points open the same settings screen.
     */
    private final ClickHandler settingsAction = new ClickHandler() {
        @Override
        public void onClick(ServiceLocator locator) {
            Intent settings = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
            locator.getTipAvailability().launch(settings);
        }
    };

    public BackupRestoreTip() {
        super(TipCategory.FUNCTIONAL, "backupRestore");
    }

    @Override
    public Message createMessage(Resources r) {
        String title = r.getString(StringIds.tip_notification_title_backup_restore);
        String description = r.getString(StringIds.tip_notification_description_backup_restore);

        // Notification and card use the same turn-on wording and the same handler.
        return new Message.Builder(title, description)
                .setOnClick(settingsAction)
                .setLargeIcon(DrawableIds.tips_backuprestore_notification)
                .setPositiveLabel(StringIds.common_notification_action_turn_on)
                .setIcon(Message.MessageIcon.BULB)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources r) {
        String bigTitle = r.getString(StringIds.tip_card_title_backup_restore);
        String bigDescription = r.getString(StringIds.tip_card_description_backup_restore);

        return new TipConfig.Builder(bigTitle, bigDescription, DrawableIds.tips_backuprestore_card)
                .setReaction(new TipConfig.ActionReaction(settingsAction,
                        StringIds.common_card_action_turn_on))
                .build();
    }

    /**
     * Always enabled and dismissible; neither value depends on device state.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    /**
     * Returns a constant file name that is the same for every instance.
     */
    @Override
    public String getDetail() {
        return "backup_restore.json";
    }
}
