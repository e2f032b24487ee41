/*
 * Maps each watched content source to one UriObserver, built once when the enum initializes and
 * shared by every use of that constant through getSource. Four entries watch a fixed URI through
 * ConstantUriObserver with a matching EventType. One reads a settings URI through CursorObserver.
 * Two use dedicated observer classes that take no arguments.
 */
package com.velnenor.assist.realtime.observer;

import com.velnenor.assist.events.EventType;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.realtime.observers.ConstantUriObserver;
import com.velnenor.assist.realtime.observers.CursorObserver;
import com.velnenor.assist.realtime.observers.RoamingObserver;
import com.velnenor.assist.realtime.observers.UriObserver;
import com.velnenor.assist.realtime.observers.WifiObserver;

/**
 * Known URI observer sources.
 */
public enum ObservedSource {

    ALARM(new ConstantUriObserver("content://com.sonyericsson.alarm/alarm", EventType.ALARM)),

    BATTERY_PREDICTION(new ConstantUriObserver("content://com.velnenor.superstamina.xperiapowerservice.provider/predict/estimates/minutes",
                                       EventType.BATTERY_PREDICTION)),

    CALL_LOG(new ConstantUriObserver("content://call_log/calls", EventType.CALL_LOG)),

    EMAIL(new ConstantUriObserver("content://com.velnenor.email.provider", EventType.EMAIL)),

    /**
     * The settings URI comes from ZenSettings when the enum initializes, so it is resolved only
     * once.
     */
    SETTING_AUTO_NETWORK_SWITCH(new CursorObserver(ZenSettings.ZenModeLabels.getSettingUri("somc.wifi_network_score_support"),
                                         EventType.SETTING_AUTO_NETWORK_SWITCH)),

    SETTING_ROAMING_ONOFF(new RoamingObserver()),

    SETTING_WIFI_ONOFF(new WifiObserver());

    private final UriObserver source;

    ObservedSource(UriObserver aSource) {
        source = aSource;
    }

    public UriObserver getSource() {
        return source;
    }
}
