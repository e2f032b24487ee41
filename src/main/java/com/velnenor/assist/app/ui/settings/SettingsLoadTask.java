/*
 * Gathers on a background thread what the settings screen needs: which reminder settings to offer,
 * every tip category, and the stored opt-out sets for reminders and tip categories. doInBackground
 * calls loadSettings, AsyncTask passes the SettingsData to onPostExecute, and deliver hands it to
 * the listener on the main thread. The listener is held weakly and is skipped when it has been
 * collected or is destroyed, in which case the result is dropped.
 */
package com.velnenor.assist.app.ui.settings;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.TipCategorySetting;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * Collects all information necessary for construction of the settings screen.
 */
class SettingsLoadTask extends AsyncTask<Void, Void, SettingsLoadTask.SettingsData> {

    private final ContentResolver resolver;
    private final WeakReference<SettingsListener> listenerRef;

    SettingsLoadTask(ContentResolver resolver, SettingsListener listener) {
        this.resolver = resolver;
        this.listenerRef = new WeakReference<>(listener);
    }

    protected SettingsData loadSettings(Void... params) {
        FactTable factTable = new FactTable(resolver);

        KeyValueTable keyValueTable = new KeyValueTable(resolver);
        BuildChannel channel = KeyValueTable.DebugSettings.getDebugAppProfile(keyValueTable);
        EnumSet<ReminderSetting> enabledFeatures = EnumSet.noneOf(ReminderSetting.class);
        for (ReminderSetting tipType : ReminderSetting.values()) {
            // A setting is offered when it is enabled by default, or on any non-live channel taken
            // from the debug profile; on a non-live channel every value is therefore added.
            if (tipType.enabledByDefault || channel.isNonLive()) {
                enabledFeatures.add(tipType);
            }
        }
        EnumSet<TipCategorySetting> categories = EnumSet.allOf(TipCategorySetting.class);
        // Stored reminder opt-outs; the screen shows each matching reminder unchecked.
        EnumSet<TipTrigger> consentTypes =
                FactTable.OptOutSettings.getOptOutReminders(factTable);
        // Stored tip-category opt-outs; the screen shows each matching category unchecked.
        EnumSet<com.velnenor.assist.core.probe.TipCategory> reminderTypes =
                FactTable.OptOutSettings.getOptOutTipCategories(factTable);
        return new SettingsData(enabledFeatures, categories, consentTypes, reminderTypes);
    }

    protected void deliver(SettingsData data) {
        SettingsListener listener = listenerRef.get();
        if (listener != null && !listener.isDestroyed()) {
            listener.onLoaded(data);
        }
    }

    @Override
    protected SettingsData doInBackground(Void... params) {
        return loadSettings(params);
    }

    @Override
    protected void onPostExecute(SettingsData settingsData) {
        deliver(settingsData);
    }

    interface SettingsListener extends Destroyable {

        void onLoaded(SettingsData data);
    }

    /**
     * Holds the four sets as passed, without copying them. consentTypes and reminderTypes are
     * opt-out sets, so an entry in either means that setting is off.
     */
    static class SettingsData {
        final EnumSet<ReminderSetting> enabledFeatures;
        final EnumSet<TipCategorySetting> categories;
        final EnumSet<TipTrigger> consentTypes;
        final EnumSet<com.velnenor.assist.core.probe.TipCategory> reminderTypes;

        SettingsData(EnumSet<ReminderSetting> enabledFeatures,
                EnumSet<TipCategorySetting> categories,
                EnumSet<TipTrigger> consentTypes,
                EnumSet<com.velnenor.assist.core.probe.TipCategory> reminderTypes) {
            this.enabledFeatures = enabledFeatures;
            this.categories = categories;
            this.consentTypes = consentTypes;
            this.reminderTypes = reminderTypes;
        }
    }
}
