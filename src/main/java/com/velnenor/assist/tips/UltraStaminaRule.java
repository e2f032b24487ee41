/*
 * Decides whether to suggest the power-saving mode from five checks. Roaming probe entries over
 * two days must exist and all report roaming, and battery level must be at least 10. Data roaming
 * must not be "1", there must be no power-connected event in the last day, and no Wi-Fi connection
 * in two days. Every check runs even after an earlier one fails, and the tip is added only if none
 * failed.
 */
package com.velnenor.assist.tips;

import java.util.List;
import java.util.Set;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.WifiConnectionEvent;
import com.velnenor.assist.evaluators.RoamingEvaluator.RoamingEvent;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.TimeUtils;

public class UltraStaminaRule extends MessageEvaluator {

    /**
     * Shared by the roaming probe query and the Wi-Fi connection scan.
     */
    private static final long roamingWindow = 2 * TimeUtils.DAY_MILLIS;
    private static final long recentChargeWindow = TimeUtils.DAY_MILLIS;

    public UltraStaminaRule() {
        super("ultraStamina");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> states, Evaluation.Builder builder) {

        List<ProbeEntry> entries = locator.getTipEventSource().getTipsSince(ProbeType.ROAMING, roamingWindow);
        // An empty list fails here, and the loop below then has nothing to add.
        if (entries.isEmpty()) {
            builder.addFailure(Tag.USAGE, "Could not determine if user has been roaming for 2 days");
        }

        for (ProbeEntry e : entries) {
            // Each entry is cast, so the probe source must return RoamingEvent objects for
            // ROAMING.
            RoamingEvent ev = (RoamingEvent) e;
            // One non-roaming entry is enough; break keeps the failure from being added more than
            // once.
            if (!ev.roaming) {
                builder.addFailure(Tag.USAGE_2, "User has not been roaming for 2 days");
                break;
            }
        }

        // A level of 10 passes; 9 and below fail.
        if (locator.getStaminaSource().getLevel() < 10) {
            builder.addFailure(Tag.USAGE_3, "Battery is too low");
        }

        if ("1".equals(locator.getZenSettings().getSettingValue("data_roaming"))) {
            builder.addFailure(Tag.SETTING, "Roaming data is enabled");
        }

        List<Event> pwrEvents = locator.getEventSource().getEventsFor(
                EventType.POWER_CONNECTED, recentChargeWindow);
        // Even one power-connected event in the last day fails.
        if (pwrEvents.size() > 0) {
            builder.addFailure(Tag.USAGE_4, "User has recently charged the device.");
        }

        for (Event ev : locator.getEventSource().getEventsFor(EventType.WIFI_CONNECTION, roamingWindow)) {
            // Same cast precondition for WIFI_CONNECTION events; the first connected one fails and
            // ends the scan.
            WifiConnectionEvent wify = (WifiConnectionEvent) ev;
            if (wify.isConnected()) {
                builder.addFailure(Tag.USAGE_5, "Device has been on wifi");
                break;
            }
        }

        if (!builder.hasFailures()) {
            builder.addMessage(new UltraStaminaTip());
        }

    }
}
