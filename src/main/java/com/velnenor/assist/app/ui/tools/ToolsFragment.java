/*
 * Builds the tools list from feature checks, shows it in a RecyclerView and starts the tapped
 * tool's Intent. When the actions feature is available, its entry is kept in a field so a
 * background task started in onResume can read action counts from a content provider and write a
 * status line into it. The task is cancelled in onPause and holds the fragment only through a weak
 * reference; when its result arrives it changes the item in place and asks the adapter to redraw
 * that one row. The other tools are not updated after the list is built in onCreateView.
 */
package com.velnenor.assist.app.ui.tools;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.assist.R;
import com.velnenor.assist.app.contract.ActionsContract;
import com.velnenor.assist.app.util.DebugLog;
import com.velnenor.assist.app.ui.settings.SettingsActivity;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment that populates a list with the available tools.
 * <br />
 * The list is built based on dependency checks. Tools has a varying presence on different
 * devices depending on available apps. Actions is currently the only tool that will be updated
 * with a status value and sets it in a separate async task.
 * <br />
 * Clicking on a list item triggers a listener connected to the ToolsAdapter.
 */
public class ToolsFragment extends Fragment implements ToolsAdapter.ItemClickListener {

    /**
     * Created in onCreateView; the load task uses it to redraw the actions row.
     */
    private ToolsAdapter adapter;
    /**
     * Set only when the actions feature passes its check; shared by the list and the load task,
     * which writes its status fields.
     */
    private ActionItem actionItem;
    /**
     * Latest task started by onResume, kept so onPause can cancel it.
     */
    private LoadCountsTask loadTask;

    /**
     * Static function to create and populate a new fragment
     * @return the fragment
     */
    public static ToolsFragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private boolean isAvailable(DependencyFeature feature) {
        // Uses this fragment's context, so it is called only while the fragment is attached, as in
        // onCreateView.
        return DependencyChecker.isFeatureValid(getContext(), feature);
    }

    private ArrayList<Tool> buildToolList() {
        ArrayList<Tool> list = new ArrayList<>();
        FragmentActivity activity = getActivity();

        // The order of adds is the on-screen order: actions first when present, chat settings in
        // every case, then the other optional tools.
        if (isAvailable(DependencyFeature.XPERIA_ACTIONS)) {
            actionItem = new ActionItem(R.drawable.ic_tools_actions, R.string.tools_actions_header,
                    R.string.tools_actions_description,
                    buildIntent("com.velnenor.getset.MainActivity", "com.velnenor.getset",
                            "com.velnenor.getset.MainActivity"));
            list.add(actionItem);
        }

        // Chat settings
        list.add(new Tool(R.drawable.ic_tools_chat_settings, R.string.tools_chat_settings_header,
                R.string.tools_chat_settings_description, new Intent(activity,
                SettingsActivity.class)));

        // Support, battery care and smart cleaner use explicit components with no action, so they
        // open only when that exact class exists.
        if (isAvailable(DependencyFeature.XPERIA_SUPPORT)) {
            list.add(new Tool(R.drawable.ic_tools_support, R.string.tools_support_header,
                    R.string.tools_support_description, buildIntent(null,
                    "com.velnenor.support", "com.velnenor.support.InAppSupportForXperiaAssist")));
        }

        if (isAvailable(DependencyFeature.STAMINA)) {
            // Action-only Intent with no component; the system resolves which battery saver screen
            // handles it.
            list.add(new Tool(R.drawable.ic_tools_stamina, R.string.tools_stamina_header,
                    R.string.tools_stamina_description,
                    buildIntent("android.settings.BATTERY_SAVER_SETTINGS", null, null)));
        }

        if (isAvailable(DependencyFeature.SMART_CHARGER)) {
            list.add(new Tool(R.drawable.ic_tools_battery_care, R.string.tools_battery_care_header,
                    R.string.tools_battery_care_description, buildIntent(null,
                    "com.velnenor.smartcharger", "com.velnenor.smartcharger.SmartChargeSettings")));
        }

        if (isAvailable(DependencyFeature.SMART_CLEANER)) {
            list.add(new Tool(R.drawable.ic_tools_smart_cleaner, R.string.tools_smart_cleaner_header,
                    R.string.tools_smart_cleaner_description, buildIntent(null,
                    "com.velnenor.smartcleaner",
                    "com.velnenor.smartcleaner.StorageAndMemorySettings")));
        }

        return list;
    }

    private Intent buildIntent(String action, String packageName, String componentName) {
        Intent intent = new Intent();
        // A null action leaves the Intent without one.
        if (action != null) {
            intent.setAction(action);
        }
        // An explicit component is set only when both package and class names are given; otherwise
        // the Intent relies on its action alone, as for the stamina tool.
        if (packageName != null && componentName != null) {
            intent.setClassName(packageName, componentName);
        }
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tools_main, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.tools_recycler);
        // The feature checks run again each time the view is created, so the list matches the apps
        // present at that moment.
        adapter = new ToolsAdapter(buildToolList());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onToolClick(Intent targetActivity) {
        try {
            // Any failure, for example no activity matching the Intent on this device, is logged
            // instead of crashing the screen.
            startActivity(targetActivity);
        } catch (Exception e) {
            DebugLog.log(e.toString()); // Ensure we shouldn't be able to crash here
        }
    }

    /**
     * Load the action count on resume if the action item was added to the list
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on each resume, so counts are read again after returning from another
        // screen.
        if (actionItem != null) {
            loadTask = new LoadCountsTask(this, actionItem);
            loadTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a result that arrives after pausing
            // never touches the row.
            loadTask.cancel(true);
        }
    }

    /**
     * Counts read from the provider, passed from the background thread to onPostExecute on the UI
     * thread.
     */
    private static class ActionCounts {
        public final int availableCount;
        public final int enabledCount;

        ActionCounts(int availableCount, int enabledCount) {
            this.availableCount = availableCount;
            this.enabledCount = enabledCount;
        }
    }

    private static class LoadCountsTask extends AsyncTask<Void, Void, ActionCounts> {

        /**
         * Weak, so a pending task does not keep a destroyed fragment in memory.
         */
        private WeakReference<ToolsFragment> fragmentRef;
        private ActionItem item;

        LoadCountsTask(ToolsFragment fragment, ActionItem item) {
            fragmentRef = new WeakReference<>(fragment);
            this.item = item;
        }

        @Override
        protected ActionCounts doInBackground(Void... unused) {
            // A null here means the fragment was collected; the null result still reaches
            // onPostExecute, where showCounts finds the same cleared reference and stops.
            ToolsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            ContentResolver cr = fragment.getActivity().getContentResolver();
            // Both counts start at 0 and stay 0 when the cursor is null, has no rows or the query
            // throws.
            int availableActions = 0;
            int runningActions = 0;
            // Only the first row is read; try-with-resources closes the cursor even when reading
            // it throws.
            try (Cursor cursor = cr.query(ActionsContract.Actions.CONTENT_URI, null, null, null,
                    null)) {
                if (cursor != null && cursor.moveToNext()) {
                    availableActions = cursor.getInt(cursor.getColumnIndex("available_count"));
                    runningActions = cursor.getInt(cursor.getColumnIndex("enabled_count"));
                }
            } catch (Exception e) {
                DebugLog.log("Xperia Actions provider threw an exception.");
            }

            return new ActionCounts(availableActions, runningActions);
        }

        @Override
        protected void onPostExecute(ActionCounts counts) {
            showCounts(counts);
        }

        protected void showCounts(ActionCounts counts) {
            ToolsFragment fragment = fragmentRef.get();
            // A cleared reference stays cleared, so a null counts always meets a null fragment
            // first. The row is updated only when the enabled count differs: starting from 0, a
            // result of 2 enabled and 5 available formats the status from those two numbers and
            // stores 2, so the info line becomes visible; a result of 0 enabled changes nothing.
            if (fragment != null && item.enabledCount != counts.enabledCount) {
                item.statusText = fragment.getResources().getString(
                        R.string.tools_actions_status, counts.enabledCount, counts.availableCount);
                item.enabledCount = counts.enabledCount;
                // indexOf matches by identity, because neither ActionItem nor Tool overrides
                // equals; the actions entry is at index 0 since it is added first.
                fragment.adapter.notifyItemChanged(fragment.adapter.getItems().indexOf(item));
            }
        }
    }
}
