/*
 * Reads the battery percentage from the sticky battery broadcast, and reads the stamina mode's
 * enabled flag and active level from a content provider.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;

import com.velnenor.assist.probe.rules.StaminaSource;

/**
 * Responsible for power related signals and stamina retrieval.
 */
public class PowerSignal implements StaminaSource {

    private final Context context;

    public PowerSignal(Context context) {
        this.context = context;
    }

    @Override
    public int getLevel() {
        // A null receiver returns the last sticky battery intent without subscribing, so there is
        // nothing to unregister.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (null != batteryStatus) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int levelMax = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Both extras default to -1, and requiring a non-negative level and a positive scale
            // avoids division by zero. Level 45 with scale 200 gives 22.5, which is truncated to
            // 22.
            if (0 <= level && 0 < levelMax) {
                return (int) (((float) level / (float) levelMax) * 100);
            }
        }
        return -1;
    }

    @Override
    public boolean isStaminaActive() {
        try (Cursor cursor = context.getContentResolver().query(StaminaUris.enabledUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {

                String isEnabled = cursor.getString(cursor.getColumnIndexOrThrow("enabled"));
                // Only the text "true", in any case, reads as enabled. "1" reads as false, and so
                // does a missing provider or an empty result.
                return Boolean.parseBoolean(isEnabled);
            }
        }
        return false;
    }

    private interface StaminaUris {
        Uri baseUri = Uri.parse("content://com.velnenor.superstamina.xperiapowerservice.provider/");

        Uri enabledUri = Uri.withAppendedPath(baseUri, "stamina/enabled");

        Uri activeLevelUri =
            Uri.withAppendedPath(baseUri, "stamina/active_level");
    }

    @Override
    public StaminaLevel getActiveLevel() {
        try (Cursor cursor = context.getContentResolver().query(StaminaUris.activeLevelUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String activeLevel = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                // A non-numeric value throws NumberFormatException, which is not caught here.
                return StaminaLevel.fromValue(Integer.parseInt(activeLevel));
            }
        }
        // Unknown is returned when the provider gives no cursor or no row.
        return StaminaLevel.STAMINA_ACTIVE_LEVEL_UNKNOWN;
    }
}
