/*
 * Turns music player broadcasts from three actions into MusicPlayerEvent values. Each event is
 * tagged with its player source, a flag taken from that action's own extras, and whether a wired
 * headset is plugged in right now. Only broadcasts that signal playback produce events; every
 * other state gives null, which the base receiver discards.
 */
package com.velnenor.assist.realtime.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.types.MusicPlayerEvent;
import com.velnenor.assist.util.TimeUtils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Extracts events from Music broadcasts.
 */
public class MusicReceiver extends ContextReceiver {

    /**
     * Reads the sticky headset-plug broadcast by registering a null receiver. No sticky intent
     * counts as unplugged, and only state 1 counts as plugged.
     */
    private boolean isHeadsetPlugged(Context aContext) {
        Intent headsetIntent = aContext.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        int state = -1;
        // A missing state extra defaults to 0, so it also reads as unplugged.
        if(headsetIntent != null) {
            state = headsetIntent.getIntExtra("state", 0);
        }

        return 1 == state;
    }

    @Override
    protected Event createEvent(Context aContext, Intent aIntent) {
        MusicPlayerEvent event = null;

        String action = aIntent.getAction();
        // Only the playing state of the first action creates an event. The flag is true when the
        // track URI starts with the external media store audio URI, and false when the URI is
        // absent.
        if("com.sonyericsson.music.playerservice.playercallbacks.ACTION_PLAYER_STATE".equals(action) &&
                "com.sonyericsson.music.playerservice.playercallbacks.STATE_PLAYING".equals(
                        aIntent.getStringExtra("com.sonyericsson.music.playerservice.playercallbacks.EXTRA_STATE"))) {
            String trackUri = aIntent.getStringExtra("com.sonyericsson.music.playerservice.playercallbacks.EXTRA_TRACK_URI");
            boolean external = false;

            if (trackUri != null) {
                external = trackUri.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());
            }

            event = new MusicPlayerEvent(TimeUtils.nowMillis(), MusicPlayerEvent.PlayerSource.SONY, external,
                                         isHeadsetPlugged(aContext));
        } else if("com.android.music.metachanged".equals(action)) {
            // Android music metadata change
            Boolean preparing = aIntent.getBooleanExtra("preparing", false);

            // Metadata changes sent during preparation are skipped. The flag is true only when the
            // domain extra equals 0, so a missing extra gives false.
            if (!preparing) {
                event = new MusicPlayerEvent(TimeUtils.nowMillis(), MusicPlayerEvent.PlayerSource.ANDROID,
                                             aIntent.getIntExtra("domain", -1) == 0, isHeadsetPlugged(aContext));
            }
        } else if("com.android.music.playstatechanged".equals(action)) {
            // Music play state
            // Trigger on play start.
            Boolean play = aIntent.getBooleanExtra("playing", false);
            // Only a change to playing creates an event, and the local extra supplies the flag,
            // defaulting to false.
            if (play) {
                event = new MusicPlayerEvent(TimeUtils.nowMillis(), MusicPlayerEvent.PlayerSource.GOOGLE,
                                             aIntent.getBooleanExtra("local", false), isHeadsetPlugged(aContext));
            }
        }

        return event;
    }

    @Override
    public Collection<String> getActions() {
        return Arrays.asList("com.sonyericsson.music.playerservice.playercallbacks.ACTION_PLAYER_STATE",
                             "com.android.music.metachanged",
                             "com.android.music.playstatechanged");
    }
}
