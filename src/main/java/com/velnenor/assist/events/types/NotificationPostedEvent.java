/*
 * Records a posted notification, keeping the posting package and the notification's own post time
 * apart from the event timestamp. create builds one from a StatusBarNotification at the current
 * time, and parse decodes the stored string: the package, then the post time.
 */
package com.velnenor.assist.events.types;

import android.service.notification.StatusBarNotification;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class NotificationPostedEvent extends Event {
    public final String packageName;
    public final long postTime;

    public NotificationPostedEvent(long timestamp, String packageName, long postTime) {
        super(EventType.NOTIFICATION_POSTED, timestamp, serialize(packageName, postTime));
        this.packageName = packageName;
        this.postTime = postTime;
    }

    public static NotificationPostedEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            // Reads the package string before the long, mirroring serialize; any parse failure
            // returns null without logging.
            String packageName = tokenReader.nextString();
            long postTime = tokenReader.nextLong();
            return new NotificationPostedEvent(timestamp, packageName, postTime);
        } catch (TokenReader.TokenParseException exception) {
            // ignore
        }
        return null;
    }

    /**
     * The event timestamp is the time this method runs, which can differ from getPostTime for the
     * same notification.
     */
    public static NotificationPostedEvent create(StatusBarNotification notification) {
        return new NotificationPostedEvent(
                TimeUtils.nowMillis(),
                notification.getPackageName(),
                notification.getPostTime());
    }

    private static String serialize(String packageName, long postTime) {
        return new TokenWriter()
                .appendString(packageName)
                .appendLong(postTime)
                .build();
    }
}
