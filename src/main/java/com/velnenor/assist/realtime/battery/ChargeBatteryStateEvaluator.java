/*
 * Learns where the device is usually charged and publishes one ChargeBatteryState per known charge
 * location through the StateEvaluator base. Power connect records a start location and time. A
 * later disconnect, after a long enough charge without moving, raises that location's count in
 * locationCounts, or adds it. Screen-on and periodic battery prediction events run
 * evaluateBatteryPrediction, which counts arrivals at known locations in visitCounts while the
 * battery is moderately low. The handlers hand their result to updateLocationStates, which
 * rebuilds the state set from locationCounts; onInitialize registers the monitors that deliver
 * these events and seeds locationCounts from stored states.
 */
package com.velnenor.assist.realtime.battery;

import android.os.Build;
import android.util.Log;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.ChargeBatteryState;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the locations where the battery is charged.
 *
 * When the battery level is at most 80% and less than 12 hours are left, a visit is counted at
 * the nearest known charge location (within 50m) and the location states are updated.
 *
 * When the charger is disconnected after charging long enough, and the device has not moved
 * more than 10m from where charging started, the charge count of that location is increased.
 *
 * Stored locations older than the stale age are skipped on initialization.
 */
public class ChargeBatteryStateEvaluator extends StateEvaluator implements FenceStateListener
{
    /**
     * Stored states whose timestamp is older than now minus this age are not loaded into
     * locationCounts by onInitialize.
     */
    private static final long STALE_AGE = 6 * TimeUtils.MONTH_MILLIS;
    /**
     * Base durations that the constructor scales by timingConfig.durationMinutes.
     */
    private static final long MIN_CHARGE_DURATION = 30 * TimeUtils.MINUTE_MILLIS;
    private static final long SCHEDULE_INTERVAL = 5 * TimeUtils.MINUTE_MILLIS;
    /**
     * A disconnect sooner than this after connect does not count as a charge.
     */
    final long minChargeTime;
    private final long evaluationInterval;

    /**
     * Set on power connect and read on disconnect; the location may be null when the provider has
     * no last location.
     */
    private ScheduleProvider.Coordinates startLocation;
    private long chargeStartTime;

    /**
     * Per known charge location, how many times it became the nearest location during low-battery
     * evaluations; cleared after each long enough charge.
     */
    private final Map<ScheduleProvider.Coordinates, Integer> visitCounts = new HashMap<>();
    /**
     * Per charge location, the number of qualifying charges; its keys are the only locations that
     * get published as states.
     */
    private final Map<ScheduleProvider.Coordinates, Integer> locationCounts = new HashMap<>();
    /**
     * Known location that was nearest at the last low-battery evaluation; compared by reference to
     * detect arrival at a different one.
     */
    private ScheduleProvider.Coordinates currentLocation;
    /**
     * Read once at construction, so later changes to the monitor's threshold are not seen.
     */
    private final long lowBatteryLevel;
    private final DataProviders providers;

    public ChargeBatteryStateEvaluator(TimingConfig timingConfig,
            DataProviders dataProviders,
            FenceRegistry fenceRegistry,
            StateListener listener)
    {
        super(StateType.CHARGE_BATTERY, fenceRegistry, listener);
        providers = dataProviders;

        if (timingConfig != null)
        {
            // With durationMinutes 2 this gives 60 minutes and 10 minutes; with 0.5 it gives 15
            // minutes and 150 seconds.
            minChargeTime = (long)(timingConfig.durationMinutes * MIN_CHARGE_DURATION);
            evaluationInterval = (long)(timingConfig.durationMinutes * SCHEDULE_INTERVAL);
        }
        else
        {
            minChargeTime = MIN_CHARGE_DURATION;
            evaluationInterval = SCHEDULE_INTERVAL;
        }

        lowBatteryLevel = providers.getBatteryMonitor().getLowBatteryLevel();
    }

    /**
     * Returns the stored key closest to the given point among those under 50 m away, or null when
     * none is that close; on equal distances the first one iterated is kept.
     */
    private ScheduleProvider.Coordinates findNearestLocation(ScheduleProvider.Coordinates currentLocation,
                                                             Map<ScheduleProvider.Coordinates, Integer> locations)
    {
        ScheduleProvider.Coordinates nearest = null;
        double shortestDistance = Double.MAX_VALUE;
        for (Map.Entry<ScheduleProvider.Coordinates, Integer> location : locations.entrySet())
        {
            float distance = distanceBetween(currentLocation, location.getKey());
            if (distance < 50.0 && distance < shortestDistance)
            {
                nearest = location.getKey();
                shortestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Returns the first stored state within 50 m of the location in the set's iteration order, or
     * null.
     */
    private ChargeBatteryState findMatchingState(final Set<ChargeBatteryState> states, ScheduleProvider.Coordinates location)
    {
        // Get counter for current location
        for (ChargeBatteryState visit : states)
        {
            if (50.0 > distanceBetween(location, visit.location))
            {
                return visit;
            }
        }

        return null;
    }

    /**
     * Logs visits before the start fields are overwritten, then republishes with visit false so
     * only the near-location mark changes.
     */
    private void onPowerConnected(long timestamp)
    {
        if (Logger.isLoggable(Log.DEBUG))
        {
            logVisitedLocations();
        }

        startLocation = providers.getLocationProvider().getLastLocation();
        chargeStartTime = timestamp;
        Logger.debug("ChargeBatteryStateEvaluator", "onEventPowerConnected: Location: " + startLocation);
        updateLocationStates(startLocation, false);
    }

    /**
     * Builds one state per locationCounts entry and passes the whole set to updateState, so
     * locations missing from the map are not carried over.
     */
    private void updateLocationStates(ScheduleProvider.Coordinates location, boolean visit)
    {
        ScheduleProvider.Coordinates nearest;
        int flags = 0;

        if (visit)
        {
            // Look up the visit count of the known charge location nearest to the given location
            nearest = location != null ? findNearestLocation(location, locationCounts) : null;
            Integer visitCount = visitCounts.get(nearest);
            int count = visitCount != null ? visitCount : 0;
            if (count > 0 && Logger.isLoggable(Log.DEBUG))
            {
                Logger.debug("ChargeBatteryStateEvaluator", "countVisit" + count + " " + nearest);
            }

            // Exactly one counted visit starts flags at 5; no visits or two and more start at 1;
            // without a visit flags start at 0.
            flags = count == 1 ? 5 : 1;
        }

        Set<ChargeBatteryState> states = getStoredStates(); // Read old states

        Set<StateRecord> newStates = new HashSet<>(locationCounts.size()); // New to replace old
        for (Map.Entry<ScheduleProvider.Coordinates, Integer> locationCount : locationCounts.entrySet())
        {
            ScheduleProvider.Coordinates coords = locationCount.getKey();

            int count = locationCount.getValue();
            // Bit 2 marks the stored location that is near the given location
            if (location != null && 50.0 > distanceBetween(location, coords))
            {
                // The other bits carry over between iterations, so with flags 5 a near location
                // gets 7 and the rest get 5.
                flags |= 2;
            }
            else
            {
                flags &= ~2;
            }

            ChargeBatteryState state = findMatchingState(states, coords);
            // An unchanged state is reused and keeps its old timestamp, which is the value
            // onInitialize compares against STALE_AGE.
            if (state == null || state.flags != flags || state.level != count)
            {
                state = new ChargeBatteryState(TimeUtils.nowMillis(), coords, count, flags);
            }
            newStates.add(state);
        }

        updateState(newStates);
    }

    /**
     * Counts a charge only when both locations are known, the charge lasted long enough and the
     * device stayed within 10 m of the start.
     */
    private void onPowerDisconnected(long timestamp)
    {
        ScheduleProvider.Coordinates endLocation = providers.getLocationProvider().getLastLocation();
        if (endLocation != null && startLocation != null)
        {
            // For example 1,200,000 ms (20 minutes) against the default 1,800,000 ms returns
            // early, leaving visitCounts untouched.
            long chargeTime = timestamp - chargeStartTime;
            if (chargeTime < minChargeTime)
            {
                Logger.debug("ChargeBatteryStateEvaluator", "onEventPowerDisconnected: Not charged long enough: " + chargeTime
                    + " needed: " + minChargeTime
                    + " LowBatteryWarningLevel: " + lowBatteryLevel);
                return;
            }

            visitCounts.clear(); // Require new visits before new trigger
            currentLocation = null;

            // visitCounts is already cleared here, so a moved charge still resets visits.
            if (10.0 < distanceBetween(startLocation, endLocation))
            {
                // Moved while charging, so the charge location is not recorded
                Logger.debug("ChargeBatteryStateEvaluator", "onEventPowerDisconnected: Moved away from start location");
                return;
            }

            ScheduleProvider.Coordinates nearest = startLocation != null ? findNearestLocation(startLocation, locationCounts) : null;
            if (nearest != null)
            {
                // nearest is a key of locationCounts, so get cannot return null here.
                locationCounts.put(nearest, locationCounts.get(nearest) + 1);
            }
            else if (startLocation != null)
            {
                // A start location more than 50 m from every known one becomes a new entry with
                // one charge.
                locationCounts.put(startLocation, 1);
            }

            updateLocationStates(startLocation, false);
        }
        else
        {
            Logger.debug("ChargeBatteryStateEvaluator", "onEventPowerDisconnected: No location available");
        }
    }

    private long getMaxTimeLeftLimit()
    {
        return 12 * TimeUtils.HOUR_MILLIS;
    }

    /**
     * Decides whether the battery is low enough to count a visit; passing null to
     * updateLocationStates clears the near-location mark on every state.
     */
    private void evaluateBatteryPrediction()
    {
        if (providers.getBatteryMonitor().isCharging())
        {
            Logger.debug("ChargeBatteryStateEvaluator", "Already charging or battery full");
            updateLocationStates(null, false);
            return;
        }

        int batteryLevel = providers.getBatteryMonitor().getLevel();
        // The estimate is in minutes and a negative value means none is available.
        long timeLeft = providers.getBatteryMonitor().getEstimatedTime()
            * TimeUtils.MINUTE_MILLIS;
        Logger.debug("ChargeBatteryStateEvaluator", "Battery level: " + batteryLevel + " time left: " + timeLeft);

        if (timeLeft < 0 || batteryLevel < 0)
        {
            // No states are updated on this path, so the previous flags stay published.
            Logger.warn("ChargeBatteryStateEvaluator", "Could not get estimate of battery time left");
        }
        else if (batteryLevel > 80 || timeLeft > getMaxTimeLeftLimit())
        {
            // Reached when the level is above 80 or more than 12 hours remain, e.g. level 60 with
            // 900 minutes (15 hours).
            Logger.debug("ChargeBatteryStateEvaluator", "Enough battery left");
            updateLocationStates(null, false);
        }
        else if (batteryLevel < lowBatteryLevel)
        {
            // Below the monitor's low-battery level the reminder state is cleared instead of set.
            Logger.debug("ChargeBatteryStateEvaluator", "Battery already low, don't show reminder");
            updateLocationStates(null, false);
        }
        else
        {
            // Check if we need to count a visit at this location
            ScheduleProvider.Coordinates current = providers.getLocationProvider().getLastLocation();
            ScheduleProvider.Coordinates nearestCurrent = current != null ? findNearestLocation(current, locationCounts) : null;
            // nearestCurrent is a key of locationCounts, so staying at the same place yields the
            // same reference and is counted only once.
            if (currentLocation != nearestCurrent)
            {
                currentLocation = nearestCurrent;
                if (currentLocation != null)
                {
                    Integer visitCount = visitCounts.get(currentLocation);
                    visitCounts.put(currentLocation, visitCount != null ? (visitCount + 1) : 1);
                }
            }

            if (Logger.isLoggable(Log.DEBUG))
            {
                logVisitedLocations();
            }

            // The raw location is passed, so the near mark is computed from it rather than from
            // the matched key.
            updateLocationStates(current, true);
        }
    }

    private void logVisitedLocations()
    {
        final Set<ChargeBatteryState> states = getStoredStates();
        for (Map.Entry<ScheduleProvider.Coordinates, Integer> visit : visitCounts.entrySet())
        {
            ChargeBatteryState chargeState = findMatchingState(states, visit.getKey());
            Logger.debug("ChargeBatteryStateEvaluator", "VisitedChargeLocations:" + visit.getValue() + " "
                + (chargeState != null ? chargeState.serialize() : "<UNKNOWN>"));
        }
    }

    /**
     * Filters the base class's current records down to ChargeBatteryState into a new set on each
     * call.
     */
    private Set<ChargeBatteryState> getStoredStates()
    {
        final Set<ChargeBatteryState> states = new HashSet<>(getCurrentEvents().size());
        for (StateRecord record : getCurrentEvents())
        {
            if (record instanceof ChargeBatteryState)
            {
                states.add((ChargeBatteryState)record);
            }
        }
        return states;
    }

    /**
     * Delegates to the location provider, whose result is compared here against the 50 m and
     * 10 m thresholds.
     */
    public float distanceBetween(ScheduleProvider.Coordinates c1, ScheduleProvider.Coordinates c2)
    {
        return providers.getLocationProvider().distanceBetween(c1, c2);
    }

    @Override
    public void handleEvent(Event event)
    {
        // Power events drive charge recording; screen-on and prediction events both run the same
        // evaluation.
        Logger.debug("ChargeBatteryStateEvaluator", "onEvent: event.tag: " + event.type.name());

        switch (event.type)
        {
            case POWER_CONNECTED:
                onPowerConnected(event.timestamp);
                break;
            case POWER_DISCONNECTED:
                onPowerDisconnected(event.timestamp);
                break;
            case SCREEN_ON:
            case BATTERY_PREDICTION:
                Logger.debug("ChargeBatteryStateEvaluator", "onEvent " + event);
                evaluateBatteryPrediction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitialize()
    {
        // Returns before registering any monitor, so no events reach this evaluator and no states
        // are loaded.
        if (Build.VERSION.CODENAME != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
        {
            Logger.debug("ChargeBatteryStateEvaluator", "disabled on this cookie");
            return;
        }

        registerTimedMonitor(ObservedSource.BATTERY_PREDICTION, evaluationInterval);
        registerMonitor(FenceTrigger.POWER_CONNECTED);
        registerMonitor(FenceTrigger.POWER_DISCONNECTED);
        registerMonitor(FenceTrigger.SCREEN_ON);

        // A state last changed seven months ago is older than six months and is skipped; its
        // location is then left out of the next published set.
        final long lastValidTimestamp = TimeUtils.nowMillis() - STALE_AGE;
        final Set<ChargeBatteryState> storedStates = getStoredStates();
        for (ChargeBatteryState state : storedStates)
        {
            if (state.timestamp > lastValidTimestamp)
            {
                locationCounts.put(state.location, state.level);
            }
            else
            {
                Logger.debug("ChargeBatteryStateEvaluator", "onInitialize: Skipping old state: " + state);
            }
        }

        // Runs after locationCounts is loaded because the published set is built only from that
        // map.
        evaluateBatteryPrediction();

        Logger.debug("ChargeBatteryStateEvaluator", "ChargeBatteryStateEvaluator initialized. Min time charging: " + minChargeTime);
    }
}
