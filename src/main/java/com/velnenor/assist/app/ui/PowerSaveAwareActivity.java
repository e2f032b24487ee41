package com.velnenor.assist.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * When subclassed the isPowerSaveMode() method will help handling power save mode.
 */
public abstract class PowerSaveAwareActivity extends Activity {

    /**
     * Prevents a second registration and prevents unregistering a receiver that was never
     * registered, which throws IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver powerSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rereads the mode from PowerManager instead of the intent, so the subclass gets the
            // current value.
            onPowerSaveChanged(isPowerSaveMode());
        }
    };

    private void registerPowerReceiver() {
        if(!receiverRegistered) {
            IntentFilter filter = new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            registerReceiver(powerSaveReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterPowerReceiver() {
        if(receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(powerSaveReceiver);
        }
    }

    /**
     * Callback function when power save mode is changed.
     */
    protected abstract void onPowerSaveChanged(boolean powerSave);

    /**
     * @return true if battery saver mode is on.
     */
    public boolean isPowerSaveMode() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated as power save off.
        return pm != null && pm.isPowerSaveMode();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart always follows onRestart, and the flag makes that second registration a no-op.
        registerPowerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Add registering of power receiver if going to a state where activity is in view
        registerPowerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Add unregistering of power receiver if going to a state where activity is out of view
        unregisterPowerReceiver();
    }
}
