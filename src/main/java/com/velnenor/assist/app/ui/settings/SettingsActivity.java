/*
 * Shows a list of tip-category and reminder checkboxes, loads their stored opt-out state in the
 * background and writes it back whenever the screen stops. onCreate attaches the adapter and
 * starts SettingsLoadTask. Its onLoaded callback builds the rows, records each checkbox in one of
 * two maps keyed by what it controls, and sets loaded. The adapter writes checkbox changes
 * straight into those shared SettingItem objects, so onStop can turn every unchecked item into an
 * opt-out entry and hand both sets to SettingsSaveTask.
 */
package com.velnenor.assist.app.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.velnenor.assist.R;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.TipCategorySetting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for configuring app settings (e.g. which tips will be shown/ hidden).
 */
public class SettingsActivity extends Activity implements SettingsLoadTask.SettingsListener {

    /**
     * Reminder checkboxes keyed by trigger; they are filled only in onLoaded and read in onStop,
     * and tip-category checkboxes below work the same way.
     */
    private final Map<TipTrigger, SettingItem> consentItems = new HashMap<>();
    private final Map<TipCategory, SettingItem> featureItems = new HashMap<>();
    private final SettingsAdapter adapter = new SettingsAdapter();
    /**
     * Set at the end of onLoaded. Until then onStop saves nothing, so a stop before loading
     * finishes cannot overwrite stored opt-outs with empty sets.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        SettingsLoadTask settingsLoadTask = new SettingsLoadTask(getContentResolver(), this);
        settingsLoadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // If home button is pressed, go back
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EnumSet<TipTrigger> optOutConsent = EnumSet.noneOf(TipTrigger.class);
        for (Map.Entry<TipTrigger, SettingItem> entrySet : consentItems.entrySet()) {
            // An unchecked box means the user opted out, so its key joins the set that is stored.
            if (entrySet.getValue().checked == false) {
                optOutConsent.add(entrySet.getKey());
            }
        }
        EnumSet<TipCategory> optOutFeatures = EnumSet.noneOf(TipCategory.class);
        for (Map.Entry<TipCategory, SettingItem> entrySet : featureItems.entrySet()) {
            if (entrySet.getValue().checked == false) {
                optOutFeatures.add(entrySet.getKey());
            }
        }

        // This runs on every stop. Until onLoaded has run both maps are empty, so nothing is
        // written.
        if (!loaded) {
            return;
        }
        SettingsSaveTask task = new SettingsSaveTask(new AppContextHolder(this),
                optOutConsent, optOutFeatures);
        // Runs on the shared AsyncTask thread pool so the database writes and the service start
        // stay off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    @Override
    public void onLoaded(SettingsLoadTask.SettingsData data) {
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem.HeaderItem(R.string.settings_tips_header));
        for (TipCategorySetting category : TipCategorySetting.values()) {
            SettingItem.CheckboxItem item = new SettingItem.CheckboxItem(category.titleResId,
                    !data.reminderTypes.contains(category.category));
            featureItems.put(category.category, item);
            items.add(item);
        }
        // The reminder header is added only when at least one reminder setting is enabled, so an
        // empty group shows no heading.
        if (data.enabledFeatures.size() > 0) {
            items.add(new SettingItem.HeaderItem(R.string.settings_reminder_header));
        }
        for (ReminderSetting feature : data.enabledFeatures) {
            SettingItem.CheckboxItem item = new SettingItem.CheckboxItem(feature.settingResId,
                    !data.consentTypes.contains(feature.type));
            consentItems.put(feature.type, item);
            items.add(item);
        }
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
        loaded = true;
    }
}
