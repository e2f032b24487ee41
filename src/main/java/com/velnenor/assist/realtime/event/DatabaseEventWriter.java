/*
 * Persists fence and observer events to the monitor event store. The constructor subscribes this
 * writer to twelve fence triggers and two observed sources on the shared registry, so it is active
 * as soon as it is built. Each event that reaches onEvent is written as one row of type code,
 * timestamp and data.
 */
package com.velnenor.assist.realtime.event;

import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

public class DatabaseEventWriter implements FenceStateListener {

    private final FenceRegistry registry;

    private final MonitorEventDao eventStore;

    public DatabaseEventWriter(FenceRegistry registry, MonitorEventDao eventStore) {
        this.registry = registry;
        this.eventStore = eventStore;
        register(FenceTrigger.AIRPLANE_MODE);
        register(FenceTrigger.AUDIO_EFFECTS);
        register(FenceTrigger.DOZE_MODE);
        register(FenceTrigger.MUSIC);
        register(FenceTrigger.NOTIFICATION_POSTED);
        register(FenceTrigger.POWER_CONNECTED);
        register(FenceTrigger.POWER_DISCONNECTED);
        register(FenceTrigger.RINGER_MODE);
        register(FenceTrigger.SCREEN_OFF);
        register(FenceTrigger.SCREEN_ON);
        register(FenceTrigger.WIFI_CONNECTION);
        register(FenceTrigger.WIRED_HEADPHONE_PLUG);
        register(ObservedSource.SETTING_AUTO_NETWORK_SWITCH);
        register(ObservedSource.SETTING_WIFI_ONOFF);
    }

    /**
     * If registering one trigger fails, the failure is logged and swallowed. The constructor then
     * goes on to register the remaining triggers and sources instead of aborting.
     */
    private void register(FenceTrigger trigger) {
        try {
            registry.registerMonitor(this, trigger);
        } catch (Exception e) {
            Logger.warn("DatabaseEventWriter", "Could not register " + trigger);
        }
    }

    /**
     * Uses the same handling as the trigger overload, here for observed settings sources.
     */
    private void register(ObservedSource source) {
        try {
            registry.registerMonitor(this, source);
        } catch (Exception e) {
            Logger.warn("DatabaseEventWriter", "Could not register " + source);
        }
    }

    @Override
    public void onEvent(Event event) {
        Logger.debug("DatabaseEventWriter", "Store event " + event + " Data: " + event.data);
        // Only the type's code, the timestamp and the data are stored; the event object itself is
        // not kept.
        eventStore.insert(event.type.getCode(), event.timestamp, event.data);
    }
}
