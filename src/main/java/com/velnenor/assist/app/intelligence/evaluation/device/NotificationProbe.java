/*
 * Lists this app's currently shown notifications by asking NotificationManagerWrapper for the
 * active status-bar notifications under the app's own package name. It then wraps each one in a
 * StatusNotification, keeping the same order.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.velnenor.assist.probe.rules.NotificationSource;
import com.velnenor.assist.util.SystemServiceAccess.NotificationManagerWrapper;

import java.util.ArrayList;
import java.util.List;

public class NotificationProbe implements NotificationSource {

    private final Context context;

    public NotificationProbe(Context context) {
        this.context = context;
    }

    /**
     * The annotation only silences lint; StatusBarNotification needs API level 18.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public List<StatusNotification> getNotifications() {
        NotificationManagerWrapper notificationManager =
                NotificationManagerWrapper.create(context);
        StatusBarNotification[] statusBarNotifications =
                notificationManager.getActiveNotifications(context.getPackageName());

        // The list is sized to the array up front, since every notification yields exactly one
        // entry.
        List<StatusNotification> list = new ArrayList<>(statusBarNotifications.length);
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            list.add(new StatusNotification(statusBarNotification));
        }
        return list;
    }
}
