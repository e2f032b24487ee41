/*
 * Stores the reminder and tip-category opt-out sets through FactTable, then starts CallbackService
 * with the action "settingsUpdated". It is a plain Runnable that the caller runs on an executor,
 * and it keeps the sets it is given.
 */
package com.velnenor.assist.app.ui.settings;

import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.core.probe.TipTrigger;

import java.util.EnumSet;

/**
 * Saves the enabled state for each of the settings to the database.
 */
class SettingsSaveTask implements Runnable {

    private final EnumSet<TipTrigger> consentTypes;
    private final EnumSet<TipCategory> reminderTypes;
    private final AppContextHolder holder;

    SettingsSaveTask(AppContextHolder holder, EnumSet<TipTrigger> consentTypes,
            EnumSet<TipCategory> reminderTypes) {
        this.holder = holder;
        this.consentTypes = consentTypes;
        this.reminderTypes = reminderTypes;
    }

    @Override
    public void run() {
        Context context = holder.appContext;
        FactTable factTable = new FactTable(context.getContentResolver());
        FactTable.OptOutSettings.setOptOutReminders(factTable, consentTypes);
        FactTable.OptOutSettings.setOptOutTipCategories(factTable, reminderTypes);

        // Started only after both writes have been issued; setClass makes the intent target
        // CallbackService directly.
        Intent intent = new Intent("settingsUpdated");
        intent.setClass(context, CallbackService.class);
        context.startService(intent);
    }
}
