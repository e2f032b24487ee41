package com.velnenor.gettoknowit.learn;

/**
 * Plays one sound at a time and tells its listener when the play/pause icon must change.
 */
public interface Playback {

    /**
     * Swaps the play/pause icon as playback starts and stops.
     */
    interface Listener {
        /**
         * Playback has stopped, or has ended by itself.
         */
        void showPlayIcon();

        /**
         * Playback is running.
         *
         * @param startingPlayback true when playback has just been started
         */
        void showPauseIcon(boolean startingPlayback);
    }

    boolean isPlaying();

    void play();

    void stop();

    void release();
}
