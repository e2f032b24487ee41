/*
 * Turns ringer mode change broadcasts into RingerModeEvent values that carry the raw mode extra
 * and the current time.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Extracts events from ringer mode broadcasts
 */
public class RingerModeReceiver extends ContextReceiver {
    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        Event event = null;

        // -1 stands for a missing extra. The standard AudioManager ringer modes are 0 to 2 and
        // never collide with it, and an intent without the extra gives no event.
        int extra = aIntent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
        if (extra != -1) {
            event = new RingerModeEvent(TimeUtils.nowMillis(), extra);
        }

        return event;
    }

    @Override
    public Collection<String> getActions() {
        return Collections.singleton(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }
}
