/*
 * Suggests Wi-Fi calling when four conditions hold: the device is not roaming, the feature is
 * available, Wi-Fi is the active network, and more than five calls happened in the last thirty
 * days. All four checks run, and any failure holds back the tip.
 */
package com.velnenor.assist.tips;

import android.net.ConnectivityManager;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.concurrent.TimeUnit;

public class WifiCallingRule extends MessageEvaluator {

    /**
     * Thirty days in milliseconds, passed to the call count below.
     */
    private static final long MONTH_MILLIS = TimeUnit.DAYS.toMillis(30L);

    public WifiCallingRule() {
        super("wifiCalling");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> states, Evaluation.Builder builder) {

        if (locator.getProbeState().isRoaming()) {
            builder.addFailure(Tag.USAGE, "Is currently roaming");
        }

        if (!locator.getModeSettings().isWifiCallingAvailable()) {
            builder.addFailure(Tag.PACKAGE, "Wifi calling is not supported");
        }

        if (!locator.getModeSettings().isActiveNetworkType(ConnectivityManager.TYPE_WIFI)) {
            builder.addFailure(Tag.NETWORK, "Is not connected to Wifi");
        }

        // Five calls or fewer fail; six or more pass.
        if (locator.getAppUsage().countCalls(MONTH_MILLIS) <= 5) {
            builder.addFailure(Tag.USAGE_2, "To few calls received or called");
        }

        if (!builder.hasFailures()) {
            builder.addMessage(new WifiCallingTip());
        }
    }

}
