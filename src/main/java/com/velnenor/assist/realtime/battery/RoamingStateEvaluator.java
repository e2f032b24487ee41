/*
 * Tracks roaming as a single published RoamingState and marks GOAL when the device returns from a
 * roaming mobile network to a home one while data roaming is enabled. Connectivity changes
 * recompute the status from the connected mobile networks and publish only when it differs;
 * turning data roaming off moves a GOAL state to NOT_ROAMING. With nothing published, currentState
 * supplies an IDLE state, and onInitialize registers both monitors and runs one connectivity
 * check.
 */
package com.velnenor.assist.realtime.battery;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.RoamingState;
import com.velnenor.assist.events.states.RoamingState.RoamingStatus;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.context.NetworkInfoProvider;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.Collections;
import java.util.List;

public class RoamingStateEvaluator extends StateEvaluator {

    /**
     * Source of the data roaming setting and of network information.
     */
    private final DataProviders settings;

    public RoamingStateEvaluator(DataProviders settings, FenceRegistry fences, StateListener listener) {
        super(StateType.ROAMING_ON, fences, listener);

        this.settings = settings;
    }

    /**
     * Publishes the given state as the only record.
     */
    private void setState(RoamingState state) {
        Logger.debug("RoamingStateEvaluator", "setState: " + state);
        updateState(Collections.<StateRecord>singleton(state));
    }

    private void onRoamingSettingChange() {
        boolean enabled = this.settings.getSettingsProbe().isDataRoaming();
        Logger.debug("RoamingStateEvaluator", "onSettingRoamingOnOff, enabled: " + enabled);

        // Enabling the setting changes nothing here; the next connectivity change decides the
        // status.
        if (!enabled) {
            // Only GOAL is left; ROAMING and NOT_ROAMING stay as they are.
            if (currentState().status == RoamingStatus.GOAL) {
                setState(new RoamingState(TimeUtils.nowMillis(), RoamingStatus.NOT_ROAMING));
            }
        }
    }

    private void onConnectivityChange() {
        RoamingState oldState = currentState();
        NetworkInfoProvider networkInfo = this.settings.getNetworkInfo();
        List currentNetworks = networkInfo.getNetworkInfos();
        Logger.debug("RoamingStateEvaluator", "onConnectivityChange: Old state: " + oldState + " Current networks: " + currentNetworks);

        // Without a connected mobile network the previous status is kept.
        if (!networkInfo.hasConnectedMobile(currentNetworks)) {
            Logger.debug("RoamingStateEvaluator", "Not connected to mobile network, don't change state");
            return;
        }

        boolean dataEnabled = this.settings.getSettingsProbe().isDataRoaming();
        boolean dataRoaming = networkInfo.hasRoamingMobile(currentNetworks);
        Logger.debug("RoamingStateEvaluator", "dataRoamingEnabled: " + dataEnabled + ", dataRoaming: " + dataRoaming);

        RoamingStatus oldStatus = oldState.status;
        RoamingStatus newStatus;

        if (dataRoaming) {
            newStatus = RoamingStatus.ROAMING;
        } else {
            newStatus = RoamingStatus.NOT_ROAMING;
        }

        // This only logs; the status is still ROAMING, because it depends on the network alone.
        if (!dataEnabled && dataRoaming) {
            Logger.debug("RoamingStateEvaluator", "Roaming network detected but data roaming disabled");
        }

        // If data roaming is enabled, the new status is not roaming and the old status is
        // roaming, the device has just returned from roaming to normal.
        // An old state of GOAL is kept as GOAL on further connectivity changes.
        if (dataEnabled && newStatus == RoamingStatus.NOT_ROAMING &&
                (oldStatus == RoamingStatus.ROAMING || oldStatus == RoamingStatus.GOAL)) {
            // Example: old status ROAMING, data roaming enabled and a home network connected gives
            // GOAL; with data roaming disabled it becomes NOT_ROAMING.
            newStatus = RoamingStatus.GOAL;
        }

        // Skipping equal statuses keeps the published timestamp from moving on repeat events.
        if (newStatus != oldStatus) {
            setState(new RoamingState(TimeUtils.nowMillis(), newStatus));
        }
    }

    private RoamingState currentState() {
        RoamingState oldState = null;

        if (!getCurrentEvents().isEmpty()) {
            oldState = (RoamingState) getCurrentEvents().iterator().next();
        }
        else {
            // This IDLE state is not published and only serves as the old status, so the first
            // ROAMING or NOT_ROAMING result differs from it and gets published.
            oldState = new RoamingState(TimeUtils.nowMillis(), RoamingStatus.IDLE);
        }

        return oldState;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
        case CONNECTIVITY_CHANGE:
            onConnectivityChange();
            break;
        case SETTING_ROAMING_ONOFF:
            onRoamingSettingChange();
            break;
        default:
            // Only the two registered event types are expected; others throw.
            throw new IllegalStateException("Unknown event: " + event.type.name());
        }
    }

    @Override
    public void onInitialize() {
        Logger.debug("RoamingStateEvaluator", "onInitialize");

        this.registerMonitor(FenceTrigger.CONNECTIVITY_CHANGE);
        this.registerMonitor(ObservedSource.SETTING_ROAMING_ONOFF);
        // Runs a check at startup so the current network status is published without waiting for a
        // change.
        this.onConnectivityChange();
    }
}
