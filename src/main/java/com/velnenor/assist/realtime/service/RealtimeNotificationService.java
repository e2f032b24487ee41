/*
 * Listens for status-bar notifications. It registers itself through SystemServiceAccess in
 * onCreate and unregisters in onDestroy. Each newly posted notification is rebroadcast over
 * LocalBroadcastManager with the StatusBarNotification as an extra. postedKeys is shared by the
 * posted and removed callbacks: a key is broadcast once, later posts with that key are dropped,
 * and only its removal lets it be broadcast again. If registration throws, the service stops
 * itself.
 */
package com.velnenor.assist.realtime.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.SystemServiceAccess;

import java.util.Set;

/**
 * A service that captures newly posted notifications and sends them out via a local broadcast.
 */
public class RealtimeNotificationService extends NotificationListenerService {

    private static final String TAG = "RealtimeNotificationService";

    private static final String ACTION_NOTIFICATION_POSTED = "ACTION_NOTIFICATION_POSTED";

    private static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";

    /**
     * Keys of notifications already broadcast and not yet removed; added in onNotificationPosted
     * and dropped in onNotificationRemoved.
     */
    private final Set<String> postedKeys = new ArraySet<>();

    private SystemServiceAccess.NotificationManagerWrapper notificationManager;

    /**
     * The listener wrapper registered in onCreate, or null when registering failed.
     */
    private Object listenerWrapper;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
        try {
            notificationManager = SystemServiceAccess.NotificationManagerWrapper.create(this);
            // The registration result is kept so onDestroy can unregister; it stays null when
            // create or registerListener throws.
            listenerWrapper = notificationManager.registerListener(this, 0);
        } catch (ReflectiveOperationException | SecurityException e) {
            Logger.warn(TAG, "Unable to register notification listener");
            // A failed registration ends the service; onDestroy then skips unregistering because
            // listenerWrapper is still null.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate, so a destroyed service receives no more
        // notifications.
        if (listenerWrapper != null) {
            try {
                notificationManager.unregisterListener(listenerWrapper, 0);
            } catch (ReflectiveOperationException | SecurityException e) {
                Logger.warn(TAG, "Unable to unregister notification listener");
            }
        }
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        Logger.debug(TAG, "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        Logger.debug(TAG, "onListenerDisconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // Set.add returns false for a key already present, so a repost of the same key, such as an
        // updated notification, sends no second broadcast.
        if (postedKeys.add(notification.getKey())) {
            Intent intent = new Intent(ACTION_NOTIFICATION_POSTED);
            intent.putExtra(EXTRA_NOTIFICATION, notification);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        if (notification != null) {
            postedKeys.remove(notification.getKey());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
