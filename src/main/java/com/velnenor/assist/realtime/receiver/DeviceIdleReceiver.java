/*
 * Turns device-idle mode change broadcasts into DozeModeEvent values stamped with the current
 * time.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.DozeModeEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Extracts events from the PowerManager API broadcasts
 */
public class DeviceIdleReceiver extends ContextReceiver {

    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        Event event = null;

        String action = aIntent.getAction();
        // The broadcast carries no idle state, so the state is read from PowerManager when the
        // event is built on the handler thread. Changes that arrive close together can therefore
        // report the same state.
        if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
            PowerManager powerManager = (PowerManager)aContext.getSystemService(Context.POWER_SERVICE);
            event = DozeModeEvent.create(TimeUtils.nowMillis(), powerManager.isDeviceIdleMode());
        }

        return event;
    }

    @Override
    protected Collection<String> getActions() {
        return Collections.singleton(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
    }
}
