/*
 * Reports two audio effect states as a three-way NullableBoolean, reports whether the ringer is
 * silent, and switches the ringer back to normal. Restoring the ringer depends on notification
 * policy access: with it the change happens at once, and without it a one-shot receiver waits for
 * the access broadcast while the settings screen is opened.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.velnenor.assist.probe.rules.QuietHoursController;
import com.velnenor.assist.probe.rules.impl.ActivityLauncher;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.MethodLookup;
import com.velnenor.assist.util.NullableBoolean;
import com.velnenor.audioeffect.ClearAudioPlus;

/**
 * Responsible for various audio related functions.
 */
public class AudioSignal implements QuietHoursController {
    private static final String TAG = "AudioImpl";
    private final Context context;

    public AudioSignal(Context context) {
        this.context = context;
    }

    /**
     * Reads an integer from a key=value reply like the one AudioManager.getParameters gives, so
     * "dsee_hx_state=1" splits into two parts and yields 1. Null, empty or any reply that does not
     * split into exactly two parts yields 0, and a non-numeric value throws NumberFormatException.
     */
    private int parseParameterValue(String value) {
        int intValue = 0;
        if (!TextUtils.isEmpty(value)) {
            String[] valueSplit = value.split("=");
            if (2 == valueSplit.length) {
                intValue = Integer.parseInt(valueSplit[1]);
            }
        }
        return intValue;
    }

    private void setRingerMode(int ringerMode) {
        Logger.debug(TAG, "Turning on ringer mode.");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(ringerMode);
    }

    @Override
    public NullableBoolean isClearAudioPlusOn() {
        // Any Exception from the lookup or the effect queries becomes NullableBoolean(null), so
        // callers can tell unknown apart from off. The result is true only when the effect is a
        // global setting and is also currently on.
        try {
            MethodLookup.hasMethod("com.velnenor.audioeffect",
                            "ClearAudioPlus.isGlobalSetting", null);
            ClearAudioPlus plus = new ClearAudioPlus(context);

            return new NullableBoolean(plus.isGlobalSetting() && plus.getCurrentState());
        } catch (Exception e) {
            return new NullableBoolean(null);
        }
    }

    @Override
    public NullableBoolean isDseeHxOn() {
        try {
            MethodLookup.hasMethod("com.velnenor.audioeffect",
                            "DseeHxSettings.isSettingAvailable", null);
            AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
            String dseeState = audioManager.getParameters("dsee_hx_state");
            // Only a parsed value of 1 counts as on. An empty reply parses to 0 and reads as off,
            // while a malformed number reaches the catch and reads as unknown.
            Boolean state = parseParameterValue(dseeState) == 1;
            return new NullableBoolean(state);
        } catch (Exception e) {
            return new NullableBoolean(null);
        }
    }

    @Override
    public boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode does not count as silent here and returns false.
        return (AudioManager.RINGER_MODE_SILENT == audioManager.getRingerMode());
    }

    @Override
    public void restoreNormalRingerMode() {
        NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager.isNotificationPolicyAccessGranted()) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else {
            // If audio manager requires a permission we request onetime and try to relaunch the
            // action via a broadcast.
            Logger.debug(TAG, "Requesting access to change ringer mode.");
            // The receiver is registered before the settings screen opens so that the grant
            // broadcast cannot be missed.
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else {
                        Logger.warn(TAG, "Did not get permission to change ringer mode.");
                    }
                    // Unregisters after the first access-change broadcast whether or not access
                    // was granted, so the receiver runs once and a later grant needs another call.
                    context.unregisterReceiver(this);
                }
            }, new IntentFilter(NotificationManager.ACTION_NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED));
            ActivityLauncher.launch(context, new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }
    }
}
