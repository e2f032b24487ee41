/*
 * Runs a power measurement on the IntentService worker thread, in debuggable builds only.
 * startMeasurement stores an AppContextHolder in a static field and then starts the service with
 * the measurement action. onHandleIntent builds the measurement from that static holder, so the
 * holder must be set before the intent is handled. Nothing is measured for a build that is not
 * debuggable, a missing action or a user other than the system user.
 */
package com.velnenor.assist.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.app.debug.PowerMeasurement;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.DebugBuild;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.UserUtils;

/**
 * Debug service only for power measurement purposes.
 */
public class DebugPowerService extends IntentService {
    /**
     * The AppContextHolder.
     */
    private static AppContextHolder appContext;

    /**
     * Creates a new instance.
     */
    public DebugPowerService() {
        super("DebugPowerMeasurement");
    }

    /**
     * Starts the DebugPowerService.
     *
     * @param context The Android context.
     */
    public static void startMeasurement(Context context) {
        // This static holder is shared with onHandleIntent, which runs later on the worker thread.
        appContext = new AppContextHolder(context);
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, DebugPowerService.class);
        serviceIntent.setAction("com.velnenor.getmore.client.ACTION_POWER_MEASUREMENT_EVAL");
        context.startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!DebugBuild.isDebuggable()) {
            return;
        }
        String action = intent.getAction();
        if (action == null || !UserUtils.isSystemUser(this)) {
            return;
        }
        // Created for every intent that passes the checks above, before the action is matched.
        PowerMeasurement measurement = new PowerMeasurement(appContext);
        switch (action) {
            case "com.velnenor.getmore.client.ACTION_POWER_MEASUREMENT_EVAL":
                try {
                    measurement.measure();
                } catch (InterruptedException e) {
                    // Thread.interrupted() clears the interrupt flag of the worker thread. The
                    // measurement is not retried; the interruption is only logged.
                    Thread.interrupted();
                    Logger.warn("GetMore", "ACTION_POWER_MEASUREMENT_EVAL Interrupted. Try again!");
                }
                break;
            default:
                break;
        }
    }
}
