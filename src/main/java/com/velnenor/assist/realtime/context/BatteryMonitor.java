/*
 * Reads battery state from three sources: the sticky battery-changed broadcast for charging status
 * and charge level, a power-service content provider for the remaining-time estimate, and a
 * platform resource for the low-battery threshold. Each method queries afresh on every call, and
 * the only shared state is the context. Unavailable values come back as -1, except the low-battery
 * threshold, which falls back to a fixed default.
 */
package com.velnenor.assist.realtime.context;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Access to contextual battery information
 */
public class BatteryMonitor {
    private final Context context;

    public BatteryMonitor(Context context) {
        this.context = context;
    }


    public boolean isCharging() {
        // Registering a null receiver subscribes to nothing; it only returns the current sticky
        // battery intent, or null when there is none.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int status = -1;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        // A full status also counts as charging, so a missing intent or any other status yields
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING
            || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getLevel() {
        Intent batteryStatus= context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Rejecting a scale of zero or less avoids the division below.
        if (level < 0 || scale <= 0) return -1;

        // Float division is needed because integer division would truncate to 0; level 45 with
        // scale 50 gives 0.9 * 100, cast down to 90.
        return (int)(level / (float)scale * 100);
    }

    public int getEstimatedTime() {
        int estimation = -1;
        // The SDK level chooses both the provider path and the column: older releases read "time"
        // from the prediction path, newer ones read "empty" from the minutes path. Either branch
        // yields -1 when the cursor is null or has no rows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://com.velnenor.superstamina.xperiapowerservice.provider/stamina/estimates/prediction_time"), null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        estimation = cursor.getInt(cursor.getColumnIndex("time"));
                        // Returning from inside the try still runs the finally block, so the
                        // cursor is closed.
                        return estimation;
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://com.velnenor.superstamina.xperiapowerservice.provider/predict/estimates/minutes"), null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        estimation = cursor.getInt(cursor.getColumnIndex("empty"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return estimation;
    }

    /**
     * Battery level in %
     * @return the battery level where low battery occurs.
     */
    public int getLowBatteryLevel() {
        // 12 is used when the platform does not define the resource, which getIdentifier reports
        // by returning 0.
        int lowLevel = 12;
        int id = context.getResources().getIdentifier("config_lowBatteryWarningLevel",
            "integer", "android");
        if (id != 0) {
            lowLevel = context.getResources().getInteger(id);
        }
        return lowLevel;
    }
}
