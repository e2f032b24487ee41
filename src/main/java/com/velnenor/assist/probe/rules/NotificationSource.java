/*
 * Lists posted status-bar notifications as StatusNotification values, which copy the package, id,
 * tag, post time and Notification out of a StatusBarNotification.
 */
package com.velnenor.assist.probe.rules;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.List;

public interface NotificationSource {

    List<StatusNotification> getNotifications();

    class StatusNotification {

        public final String packageName;

        public final int id;

        public final String tag;

        public final long postTime;

        public final Notification notification;

        public StatusNotification(String packageName, int id, String tag, long postTime,
                Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.tag = tag;
            this.postTime = postTime;
            this.notification = notification;
        }

        /**
         * Delegates to the five-argument constructor; the Notification reference is stored as is,
         * so both objects point to the same Notification.
         */
        public StatusNotification(StatusBarNotification statusNotification) {
            this(statusNotification.getPackageName(), statusNotification.getId(),
                    statusNotification.getTag(), statusNotification.getPostTime(),
                    statusNotification.getNotification());
        }
    }
}
