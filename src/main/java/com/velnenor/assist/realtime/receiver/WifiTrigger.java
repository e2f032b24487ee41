/*
 * Turns each Wi-Fi network state change broadcast into one connection event, stamped with the
 * current time. getActions names that single broadcast action, and createEvent builds the event
 * from the network info the broadcast carries.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.WifiConnectionEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Extracts Wi-Fi connection events from Wi-Fi network state broadcasts
 */
public class WifiTrigger extends ContextReceiver {
    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        Event event = null;

        // A broadcast without network info gives no event.
        NetworkInfo networkInfo = aIntent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            // The time is taken on receipt rather than from the broadcast, and isConnected gives
            // false for any state short of a working connection.
            event = new WifiConnectionEvent(TimeUtils.nowMillis(), networkInfo.isConnected());
        }

        return event;
    }

    @Override
    public Collection<String> getActions() {
        // A one-element set that cannot be modified, holding only the network state change action.
        return Collections.singleton(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    }
}
