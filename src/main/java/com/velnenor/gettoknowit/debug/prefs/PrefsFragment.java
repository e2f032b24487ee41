/*
 * Debug screen that lists every default shared preference and lets the user delete them. onCreate
 * loads the adapter once and registers this fragment as a change listener, so each removal or
 * clear made here refreshes the list through onSharedPreferenceChanged. The listener is
 * unregistered in onDestroy. A tap removes that one key, and the single menu action clears them
 * all and then leaves the screen. Feature toggles are stored in these same default preferences, so
 * they show up here and are cleared too.
 */
package com.velnenor.gettoknowit.debug.prefs;

import android.app.Activity;
import android.app.ListFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.debug.fakeapps.UriConstants;

public class PrefsFragment extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences prefs;
    private PrefsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Activity activity = getActivity();
        adapter = new PrefsAdapter(activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Registering before the first load means any change after this point triggers a full
        // reload of the list.
        prefs.registerOnSharedPreferenceChangeListener(this);


        adapter.setEntries(prefs.getAll());
        setListAdapter(adapter);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 0 is the only item added, so onOptionsItemSelected does not check which item was
        // chosen.
        menu.add(0, 0, 0, AppResources.StringRes.option_debug_clear_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String key = adapter.getEntry(position).getKey();
        // For this one key, everything at UriConstants.uri is also deleted through the content
        // resolver.
        if (key.equals("card_xperia_transfer")) {
            getActivity().getContentResolver().delete(UriConstants.uri, null, null);
        }
        // apply writes asynchronously. The row disappears through the change callback, not here.
        prefs.edit().remove(key).apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        prefs.edit().clear().apply();
        getActivity().getContentResolver().delete(UriConstants.uri, null, null);
        Toast.makeText(getActivity(), "All preferences have been cleared", Toast.LENGTH_LONG).show();
        // Leaves this screen once the toast has been queued.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This method gets called for every change to the preferences, so we just update them all
        prefs = sharedPreferences;
        adapter.setEntries(prefs.getAll());
        adapter.notifyDataSetChanged();
    }
}
