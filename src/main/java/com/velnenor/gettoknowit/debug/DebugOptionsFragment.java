/*
 * List fragment showing one row per DebugPage. Tapping a row creates that page's fragment through
 * its no-argument constructor and hands it to the host activity through DebugFragmentListener.
 */
package com.velnenor.gettoknowit.debug;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class DebugOptionsFragment extends ListFragment {

    private DebugFragmentListener listener;
    private DebugPageAdapter adapter;

    @Override
    public void onAttach(Context context) {
        // The host activity must implement DebugFragmentListener, otherwise this cast throws
        // ClassCastException.
        listener = (DebugFragmentListener) getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DebugPageAdapter(getActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Class<? extends Fragment> cls = adapter.getPage(position).getFragmentClass();
        try {
            // Reflection failures are rethrown unchecked, so a page class without an accessible
            // no-argument constructor fails at the moment its row is tapped.
            listener.onFragmentSelected(cls.newInstance());
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Failed to instantiate fragment class", e);
        }
    }

    public interface DebugFragmentListener {
        void onFragmentSelected(Fragment fragment);
    }
}
