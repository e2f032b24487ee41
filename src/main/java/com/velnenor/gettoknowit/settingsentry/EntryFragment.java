package com.velnenor.gettoknowit.settingsentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.settingsentry.entries.ActionsEntry;
import com.velnenor.gettoknowit.settingsentry.entries.IntentEntry;
import com.velnenor.gettoknowit.settingsentry.entries.IntroductionEntry;
import com.velnenor.gettoknowit.settingsentry.entries.SettingsEntry;
import com.velnenor.gettoknowit.settingsentry.entries.TipsEntry;
import com.velnenor.gettoknowit.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * The settings entry fragment.
 * <p/>
 * Most of the display logic is implemented in {@link EntryAdapter}, which fills a
 * {@link RecyclerView} with the list of entries. This class builds the entries and performs
 * the functions that need to be done at a Fragment-level.
 *
 * @see EntryAdapter
 * @see SettingsEntry
 */
public class EntryFragment extends Fragment {

    /**
     * MainActivity finds this fragment by this tag in its back stack listener.
     */
    public static final String TAG = EntryFragment.class.getSimpleName();

    /**
     * Containing activity has to implement this interface in order to handle interactions.
     */
    public interface InteractionListener {

        /**
         * Executed when the introduction entry is requested from this fragment.
         */
        void onEntryRequested();
    }

    /**
     * Listener for refresh requests.
     */
    public interface EntryRefreshListener {

        /**
         * Must be called when some component requires the list to refresh.
         */
        void onRefresh();
    }

    /* The adapter for this object. Responsible for filling the RecyclerView with content.
     * This is instantiated in onCreateView(...). */
    private EntryAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Listener to request UI updates in the Entry fragment.
     */
    private final EntryRefreshListener refreshListener = new EntryRefreshListener() {
        @Override
        public void onRefresh() {
            // Null until onCreateView has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private InteractionListener listener;

    /**
     * Creates a new instance of {@link EntryFragment}.
     *
     * @return the new instance.
     */
    public static EntryFragment newInstance() {
        EntryFragment fragment = new EntryFragment();
        Bundle args = new Bundle();
        // Empty arguments; this fragment reads none.
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isFeatureEnabled(DependencyFeature feature) {
        return DependencyChecker.isFeatureValid(getContext(), feature);
    }

    /**
     * List order is card order, and EntrySpanSizeLookup sizes cards by index, so reordering or
     * dropping an entry changes the grid layout.
     */
    private ArrayList<SettingsEntry> buildEntries(Activity activity) {
        ArrayList<SettingsEntry> entries = new ArrayList<>();

        // Null once detached, in which case the introduction card is left out and every later card
        // shifts up one index.
        if (listener != null) {
            entries.add(
                    new IntroductionEntry(activity, listener, refreshListener));
        }

        if (isFeatureEnabled(DependencyFeature.XPERIA_TIPS)) {
            entries.add(
                    new TipsEntry(activity, refreshListener, getContext()));
        }

        if (isFeatureEnabled(DependencyFeature.XPERIA_ACTIONS)) {
            entries.add(
                    new ActionsEntry(activity, refreshListener));
        }

        if (isFeatureEnabled(DependencyFeature.STAMINA)) {
            Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
            entries.add(
                    new IntentEntry(activity, AppResources.IdRes.smart_stamina_background,
                            AppResources.StringRes.entry_smart_stamina_title, intent));
        }

        if (isFeatureEnabled(DependencyFeature.SMART_CLEANER)) {
            Intent intent = new Intent();
            // An explicit component in another package, added only when its feature check passes.
            intent.setClassName("com.velnenor.smartcleaner",
                    "com.velnenor.smartcleaner.StorageAndMemorySettings");
            entries.add(
                    new IntentEntry(
                            activity,
                            AppResources.IdRes.smart_cleaner_background,
                            AppResources.StringRes.entry_smart_cleaner_title,
                            intent));
        }

        if (isFeatureEnabled(DependencyFeature.SMART_CHARGER)) {
            Intent intent = new Intent();
            intent.setClassName("com.velnenor.smartcharger",
                    "com.velnenor.smartcharger.SmartChargeSettings");
            entries.add(
                    new IntentEntry(
                            activity,
                            AppResources.IdRes.battery_care_background,
                            AppResources.StringRes.entry_battery_care_title,
                            intent));
        }

        return entries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(AppResources.Drawable2.settings_entry,
                        container, false);
        Activity activity = getActivity();

        RecyclerView mRecyclerView =
                rootView.findViewById(AppResources.id.assist_recycler);

        // Set up layout manager
        layoutManager = new GridLayoutManager(getContext(),
                6, GridLayoutManager.VERTICAL, false);
        // Six spans let a row hold one, two or three cards (spans of 6, 3 or 2).
        mRecyclerView.setLayoutManager(layoutManager);

        // Set the adapter
        adapter = new EntryAdapter(getContext(), new ArrayList<SettingsEntry>());
        // Starts empty; onResume() fills it with freshly built entries.
        mRecyclerView.setAdapter(adapter);

        // Add padding for the status bar
        rootView.setPadding(0, DisplayUtils.getStatusBarHeight(getResources()), 0, 0);

        Toolbar toolbar =
                rootView.findViewById(AppResources.id.toolbar);
        toolbar.setTitle(getResources().getString(AppResources.StringRes.entry_assist_settings_title));
        Context applicationContext = activity.getApplicationContext();
        toolbar.setTitleTextColor(ContextCompat.getColor(applicationContext,
                AppResources.ColorRes.color_white));
        toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext,
                AppResources.ColorRes.color_primary));
        // Up on this toolbar reaches MainActivity as android.R.id.home, which acts as back.
        activity.setActionBar(toolbar);
        android.app.ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails on attach if the host activity does not implement InteractionListener.
            listener = (InteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement SettingsEntryInteractionListener");
        }
    }

    /**
     * Restarts the tasks of the list entries and updates their status.
     */
    public void refreshEntries() {
        // Null before onCreateView; does nothing then.
        if (adapter != null) {
            for (SettingsEntry entry : adapter.getEntries()) {
                // An entry can implement both interfaces; its task restarts before its status
                // updates.
                if (entry instanceof SettingsEntry.TaskControl) {
                    ((SettingsEntry.TaskControl) entry).restartTask();
                }

                if (entry instanceof SettingsEntry.StatusListener) {
                    ((SettingsEntry.StatusListener) entry).updateStatus();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means any later buildEntries leaves out the introduction card.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null && adapter != null) {
            // Populate the recycler view with content
            adapter.setEntries(buildEntries(activity));
            adapter.notifyDataSetChanged();

            // Set span size lookup
            layoutManager.setSpanSizeLookup(new EntrySpanSizeLookup(adapter));

            refreshEntries();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            for (SettingsEntry entry : adapter.getEntries()) {
                if (entry instanceof SettingsEntry.TaskControl) {
                    ((SettingsEntry.TaskControl) entry).cancelTask();
                }
            }
            // Emptied without notifying; onResume() rebuilds the list and notifies.
            adapter.setEntries(new ArrayList<SettingsEntry>());
        }
    }
}
