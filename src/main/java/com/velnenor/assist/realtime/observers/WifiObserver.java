/*
 * Watches the global Wi-Fi-on setting. On each change it reads the setting's value and the current
 * signal strength and emits a Wi-Fi setting event stamped with the current time.
 */
package com.velnenor.assist.realtime.observers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.WifiSettingEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Observes WIFI and pushes an event for each settings change
 */
public class WifiObserver extends UriObserver {

    @Override
    protected Collection<Uri> getUris() {
        return Collections.singleton(Settings.Global.getUriFor(Settings.Global.WIFI_ON));
    }

    @Override
    protected Event createEvent(Context context, boolean selfChange,
                                Uri uri) {
        Cursor focusCursor = context.getContentResolver().query(uri, null, null, null, null);
        if (focusCursor != null) {
            try {
                if (focusCursor.moveToFirst()) {
                    // The changed setting URI is queried to read its stored "value" column.
                    int value = focusCursor.getInt(focusCursor.getColumnIndexOrThrow("value"));
                    // Only the value 1 counts as enabled; any other value counts as off.
                    boolean enabled = value == 1;
                    WifiManager wifiManager =
                        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // calculateSignalLevel maps the RSSI onto 10 buckets, 0 to 9. Missing
                    // connection info gives -1.
                    int strength = info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 10);
                    return new WifiSettingEvent(TimeUtils.nowMillis(), enabled, strength);
                }
            } finally {
                focusCursor.close();
            }
        }
        // Null is returned when the setting row cannot be read, so no event is sent.
        return null;
    }
}
