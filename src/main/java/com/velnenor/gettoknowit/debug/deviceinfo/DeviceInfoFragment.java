/*
 * Shows the device configuration rows from DeviceInfoAdapter as a plain list, set once at
 * creation.
 */
package com.velnenor.gettoknowit.debug.deviceinfo;

import android.app.ListFragment;
import android.os.Bundle;

public class DeviceInfoFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setListAdapter(new DeviceInfoAdapter(getActivity()));
    }
}
