/*
 * Binds each device-state trigger to one receiver object, built once when the enum is loaded, so
 * every caller asking for a trigger gets the same instance. Plain broadcast triggers use
 * SingleActionReceiver, which pairs one intent action string with the EventType it reports; the
 * others have their own receiver classes.
 */
package com.velnenor.assist.realtime.fence.trigger;

import com.velnenor.assist.events.EventType;
import com.velnenor.assist.realtime.receiver.ActionReceiver;
import com.velnenor.assist.realtime.receiver.DeviceIdleReceiver;
import com.velnenor.assist.realtime.receiver.HeadsetReceiver;
import com.velnenor.assist.realtime.receiver.MusicReceiver;
import com.velnenor.assist.realtime.receiver.NotificationReceiver;
import com.velnenor.assist.realtime.receiver.RingerModeReceiver;
import com.velnenor.assist.realtime.receiver.SingleActionReceiver;
import com.velnenor.assist.realtime.receiver.WifiTrigger;

public enum FenceTrigger {
    AIRPLANE_MODE(new SingleActionReceiver("android.intent.action.AIRPLANE_MODE", EventType.AIRPLANE_MODE)),
    CONNECTIVITY_CHANGE(new SingleActionReceiver("android.net.conn.CONNECTIVITY_CHANGE", EventType.CONNECTIVITY_CHANGE)),
    DOZE_MODE(new DeviceIdleReceiver()),
    MUSIC(new MusicReceiver()),
    NOTIFICATION_POSTED(new NotificationReceiver()),
    POWER_CONNECTED(new SingleActionReceiver("android.intent.action.ACTION_POWER_CONNECTED", EventType.POWER_CONNECTED)),
    POWER_DISCONNECTED(new SingleActionReceiver("android.intent.action.ACTION_POWER_DISCONNECTED", EventType.POWER_DISCONNECTED)),
    RINGER_MODE(new RingerModeReceiver()),
    SCREEN_OFF(new SingleActionReceiver("android.intent.action.SCREEN_OFF", EventType.SCREEN_OFF)),
    SCREEN_ON(new SingleActionReceiver("android.intent.action.SCREEN_ON", EventType.SCREEN_ON)),
    WIRED_HEADPHONE_PLUG(new HeadsetReceiver()),
    WIFI_CONNECTION(new WifiTrigger()),
    AUDIO_EFFECTS(new SingleActionReceiver("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION", EventType.AUDIO_EFFECTS));

    /**
     * Shared by all users of this constant; MonitorManager keys its map on this object, so
     * registering twice with the same constant reuses one started receiver instead of starting a
     * second.
     */
    private final ActionReceiver trigger;

    FenceTrigger(ActionReceiver trigger) {
        this.trigger = trigger;
    }

    public ActionReceiver getTrigger() {
        return trigger;
    }
}
