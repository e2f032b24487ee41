/*
 * Turns headset plug broadcasts into WiredHeadphonePlugEvent values that carry the raw state extra
 * and the current time.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.WiredHeadphonePlugEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Extracts events from headset broadcasts
 */
public class HeadsetReceiver extends ContextReceiver {
    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        Event event = null;

        // -1 marks a missing state extra. Such intents give null, which ActionReceiver drops
        // instead of forwarding.
        int state = aIntent.getIntExtra("state", -1);
        if (state != -1) {
            event = new WiredHeadphonePlugEvent(TimeUtils.nowMillis(), state);
        }

        return event;
    }

    @Override
    public Collection<String> getActions() {
        return Collections.singleton(Intent.ACTION_HEADSET_PLUG);
    }
}
