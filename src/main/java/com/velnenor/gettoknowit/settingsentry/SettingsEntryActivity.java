package com.velnenor.gettoknowit.settingsentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnenor.gettoknowit.main.AppInitializer;
import com.velnenor.gettoknowit.main.MainActivity;

/**
 * {@link SettingsEntryActivity} is the root activity in the settings entry flow.
 *
 * It acts as a transparent hull for {@link MainActivity}, to filter out irrelevant action or
 * data for {@link MainActivity} when invoked via an intent filter.
 */
public class SettingsEntryActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);

        Intent launch = new Intent(this, MainActivity.class);
        // This action alone selects the settings page in MainActivity; the incoming intent's data
        // and extras are not forwarded.
        launch.setAction("com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS");
        // MainActivity runs in its own task while this transparent activity finishes at once.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(launch);
        finish();
    }
}
