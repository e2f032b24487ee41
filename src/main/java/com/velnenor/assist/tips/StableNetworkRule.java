/*
 * Decides whether to suggest the automatic network switch. Any recorded switch event with data "1"
 * ends evaluation at once. Otherwise it fails when the score-support setting is already "1". It
 * then checks, each on its own, that Wi-Fi was switched off at a positive level within two days,
 * that a SIM is present, and that mobile data was used in the past week. The tip is added only if
 * none of these left a failure.
 */
package com.velnenor.assist.tips;

import android.net.ConnectivityManager;

import java.util.Set;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.WifiSettingEvent;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.TimeUtils;

public class StableNetworkRule extends MessageEvaluator {

    /**
     * Look-back span for the Wi-Fi on/off events scanned below.
     */
    private static final long recentWifiWindow = 2 * TimeUtils.DAY_MILLIS;

    public StableNetworkRule() {
        super("stableNetwork");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> states, Evaluation.Builder builder) {

        // The first event with data "1" adds a failure and returns, so nothing after this loop
        // runs.
        for (Event ev : locator.getEventSource().getEventsFor(EventType.SETTING_AUTO_NETWORK_SWITCH, TimeUtils.nowMillis())) {
            if ("1".equals(ev.data)) {
                builder.addFailure(Tag.SETTING, "Setting has been previously enabled");
                return;
            }
        }

        ZenSettings settings = locator.getZenSettings();
        if ("1".equals(settings.getSettingValue("somc.wifi_network_score_support"))) {
            builder.addFailure(Tag.GOAL, "Setting currently enabled");
        } else {

            // Stays true unless some off-event had a positive level, so an empty event list fails
            // this check.
            boolean neverOnAP = true;

            for (Event ev : locator.getEventSource().getEventsFor(
                    EventType.SETTING_WIFI_ONOFF, recentWifiWindow)) {
                // Events of any other class are skipped rather than cast.
                if (ev instanceof WifiSettingEvent) {
                    WifiSettingEvent wify = (WifiSettingEvent) ev;
                    if (!wify.enabled && wify.level > 0) {
                        neverOnAP = false;
                        break;
                    }
                }
            }

            if (neverOnAP) {
                builder.addFailure(Tag.MONITOR, "Never turned wifi setting off when connected to access point");
            }

            // Without a SIM the data-usage query is not made.
            if (!locator.getProbeState().hasSimCard()) {
                builder.addFailure(Tag.NETWORK, "No sim card, thus no mobile network");
            } else {
                long mobileRxTxBytes = locator.getModeSettings().getDataUsage(
                        ConnectivityManager.TYPE_MOBILE, TimeUtils.WEEK_MILLIS);
                // Zero and negative byte counts both fail.
                if (mobileRxTxBytes <= 0) {
                    builder.addFailure(Tag.NETWORK, "No mobile network usage past week");
                }
            }

            if (builder.hasFailures() == false) {
                builder.addMessage(new StableNetworkTip());
            }
        }
    }
}
