/*
 * Activity in the fake-apps debug package with a persistent-state onCreate and an
 * onStartTransferClicked click handler, both of which throw a RuntimeException when invoked.
 */
package com.velnenor.gettoknowit.debug.fakeapps;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

public class DataTransferActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        throw new RuntimeException("Stub!");
    }

    public void onStartTransferClicked(View v) {
        throw new RuntimeException("Stub!");
    }
}
