/*
 * Debug page listing build settings through a BuildInfoAdapter made when the fragment is created.
 */
package com.velnenor.gettoknowit.debug.buildinfo;

import android.app.ListFragment;
import android.os.Bundle;

public class BuildInfoFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new BuildInfoAdapter(getActivity()));
    }
}
