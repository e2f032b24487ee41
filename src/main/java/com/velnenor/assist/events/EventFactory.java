/*
 * Rebuilds a typed Event from a stored type, timestamp and data string by dispatching to each
 * subclass's parse method, so the result carries decoded fields. Types without their own case,
 * such as TIMER, come back as a plain Event holding the data unchanged.
 */
package com.velnenor.assist.events;

import com.velnenor.assist.events.types.DozeModeEvent;
import com.velnenor.assist.events.types.EmailEvent;
import com.velnenor.assist.events.types.FenceEvent;
import com.velnenor.assist.events.types.MusicPlayerEvent;
import com.velnenor.assist.events.types.NotificationPostedEvent;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.events.types.WifiConnectionEvent;
import com.velnenor.assist.events.types.WifiSettingEvent;
import com.velnenor.assist.events.types.WiredHeadphonePlugEvent;

public class EventFactory {

    /**
     * type must not be null, since a switch on a null enum throws NullPointerException. The result
     * is null when a parse method rejects the data.
     */
    public static Event create(EventType type, long timestamp, String data) {
        switch (type) {
            case DOZE:
                return DozeModeEvent.parse(timestamp, data);
            case EMAIL:
                // EMAIL events carry no data, so the stored string is ignored here.
                return new EmailEvent(timestamp);
            case FENCE:
                return FenceEvent.parse(timestamp, data);
            case MUSIC_PLAYER:
                return MusicPlayerEvent.parse(timestamp, data);
            case NOTIFICATION_POSTED:
                return NotificationPostedEvent.parse(timestamp, data);
            case RINGER_MODE:
                return RingerModeEvent.parse(timestamp, data);
            case SETTING_WIFI_ONOFF:
                return WifiSettingEvent.parse(timestamp, data);
            case WIFI_CONNECTION:
                return WifiConnectionEvent.parse(timestamp, data);
            case WIRED_HEADPHONE_PLUG:
                return WiredHeadphonePlugEvent.parse(timestamp, data);
            default:
                return new Event(type, timestamp, data);
        }
    }
}
