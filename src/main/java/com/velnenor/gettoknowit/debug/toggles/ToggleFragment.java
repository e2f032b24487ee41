/*
 * Lists the feature flags and flips one per tap. onCreate loads the stored flag values into
 * ToggleStore's shared map before building the adapter on that map. Each tap persists the change
 * and redraws the check marks.
 */
package com.velnenor.gettoknowit.debug.toggles;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * Fragment of feature toggles, making it able to toggle on different debug features.
 */
public class ToggleFragment extends ListFragment {

    private ToggleAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        ToggleStore.load(getActivity());
        adapter = new ToggleAdapter(getActivity().getApplicationContext(), ToggleStore.getStates());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        adapter.toggle(position);
        adapter.notifyDataSetChanged();
    }
}
