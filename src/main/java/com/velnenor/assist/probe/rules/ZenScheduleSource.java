package com.velnenor.assist.probe.rules;

import com.velnenor.assist.util.NullableBoolean;

/**
 * Whether the notification sound, ringtone and theme are still the defaults, reported as
 * NullableBoolean values, and whether the wallpaper is.
 */
public interface ZenScheduleSource {

    NullableBoolean isDefaultNotificationSound();

    NullableBoolean isDefaultRingtone();

    NullableBoolean isDefaultTheme();

    boolean isDefaultWallpaper();
}
