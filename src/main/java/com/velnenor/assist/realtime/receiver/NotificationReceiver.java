/*
 * Turns local notification-posted broadcasts into NotificationPostedEvent values built from the
 * StatusBarNotification parcelled in the intent.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.NotificationPostedEvent;

import java.util.Collection;
import java.util.Collections;

/**
 * Extracts events from notifications created or updated broadcasts.
 */

public class NotificationReceiver extends LocalBroadcastReceiver {
    /**
     * Package-private, so code in this package that sends the local broadcast can build intents
     * with matching keys.
     */
    final static String ACTION_NOTIFICATION_POSTED = "ACTION_NOTIFICATION_POSTED";
    final static String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";

    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        // Whatever NotificationPostedEvent.create returns for the parcelled notification is passed
        // on; a null result is dropped by ActionReceiver.
        return NotificationPostedEvent.create((StatusBarNotification) aIntent.getParcelableExtra(EXTRA_NOTIFICATION));
    }

    @Override
    public Collection<String> getActions() {
        return Collections.singleton(ACTION_NOTIFICATION_POSTED);
    }
}
