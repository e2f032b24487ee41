/*
 * Watches the data-roaming setting and emits a roaming on/off event whenever it changes. At start
 * it picks the URIs to register: the single global key on single-SIM devices, or one key per
 * active subscription on multi-SIM devices, then hands registration to UriObserver.
 */
package com.velnenor.assist.realtime.observers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.realtime.fence2.FenceStateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RoamingObserver extends UriObserver {

    private final static String roamingKey = ZenSettings.ZenModeLabels.getSettingUri("data_roaming");

    /**
     * Null until start has run, and set again on each start.
     */
    private Collection<Uri> uris = null;

    @Override
    protected Collection<Uri> getUris() {
        // Falls back to the global key when start has not run, for example when toString is called
        // first.
        return uris == null
            ? Collections.singleton(Uri.parse(roamingKey)) : this.uris;
    }

    @Override
    public void start(Context context, Handler handler, FenceStateListener listener) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated as a single-phone device.
        int phoneCount = telephonyManager == null ? 1 : telephonyManager.getPhoneCount();
        if (phoneCount < 2) {
            uris = Collections.singleton(Uri.parse(roamingKey));
        } else {
            // With two or more phones, each active subscription gets its own key built by
            // appending the id, so id 2 gives "data_roaming2". No active subscriptions means the
            // global key is used.
            List<SubscriptionInfo> subscriptions =
                SubscriptionManager.from(context).getActiveSubscriptionInfoList();

            if (subscriptions == null || subscriptions.isEmpty()) {
                uris = Collections.singleton(Uri.parse(roamingKey));
            } else {
                uris = new ArrayList<>(subscriptions.size());
                for (SubscriptionInfo info : subscriptions) {
                    uris.add(Uri.parse(
                            ZenSettings.ZenModeLabels.getSettingUri("data_roaming" + info.getSubscriptionId())
                    ));
                }
            }
        }


        // This must come last because the superclass start calls getUris to register the
        // observers.
        super.start(context, handler, listener);
    }

    @Override
    protected Event createEvent(Context context, boolean selfChange, Uri uri) {
        // Emits the same event for every change on any of the observed keys.
        return new Event(EventType.SETTING_ROAMING_ONOFF);
    }

}
