package com.velnenor.gettoknowit.learn;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Plays a ringtone once on the given audio stream. Only one MediaPlayer exists at a time; it is
 * released when playback stops or ends.
 */
public class RingtonePlayer implements Playback {

    private final Context context;

    private final Playback.Listener listener;

    private final int streamType;

    private Uri ringtoneUri;

    private MediaPlayer mediaPlayer;

    public RingtonePlayer(Context context, Uri ringtoneUri, Playback.Listener listener,
            int streamType) {
        this.context = context.getApplicationContext();
        this.ringtoneUri = ringtoneUri;
        this.listener = listener;
        this.streamType = streamType;
    }

    /**
     * Stops what is playing; the next play uses the new URI.
     */
    public void setRingtoneUri(Uri ringtoneUri) {
        stop();
        this.ringtoneUri = ringtoneUri;
    }

    /**
     * True from play until the sound stops or ends, including while it is being prepared.
     */
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    @Override
    public void play() {
        stop();
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build());
        try {
            player.setDataSource(context, ringtoneUri);
        } catch (IOException e) {
            player.release();
            listener.showPlayIcon();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
        mediaPlayer = player;
        listener.showPauseIcon(true);
        player.prepareAsync();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            listener.showPlayIcon();
        }
    }

    @Override
    public void release() {
        stop();
    }
}
