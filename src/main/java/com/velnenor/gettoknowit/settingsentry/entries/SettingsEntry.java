package com.velnenor.gettoknowit.settingsentry.entries;

import android.app.Activity;

import com.velnenor.gettoknowit.settingsentry.EntryFragment.EntryRefreshListener;

import java.lang.ref.WeakReference;

/**
 * Common abstract class for settings entries.
 */
public abstract class SettingsEntry {
    /**
     * The activity and listener are held weakly so an entry never keeps them alive. getActivity
     * and getListener return null once either is collected, so callers must check.
     */
    private final WeakReference<Activity> mActivityRef;
    private final WeakReference<EntryRefreshListener> mListenerRef;
    private final int mColor;
    private final int mBackground;
    private final int mTitle;
    /**
     * Stays null until a subclass calls setStatus, and getStatus returns null until then.
     */
    private String mStatus;

    /**
     * Constructs a SettingsEntry.
     *
     * @param activity the current activity
     * @param color the settings entry's color
     * @param backgroundId the entry's background resource id
     * @param titleId the id of this entry's title string
     * @param listener a listener for this EntrySettings.
     */
    SettingsEntry(Activity activity, int color, int backgroundId, int titleId,
            EntryRefreshListener listener) {
        mActivityRef = new WeakReference<>(activity);
        mListenerRef = new WeakReference<>(listener);
        mColor = color;
        mBackground = backgroundId;
        mTitle = titleId;
    }

    /**
     * Package-private, so only entries in this package and their background tasks can change the
     * status text.
     */
    void setStatus(String status) {
        mStatus = status;
    }

    /**
     * Gets this settings item's background resource id.
     *
     * @return the entries background
     */
    public int getBackground() {
        return mBackground;
    }

    /**
     * Gets this settings entry's color.
     *
     * @return the color
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Gets this settings entry's title resource id.
     *
     * @return the title id
     */
    public int getTitle() {
        return mTitle;
    }

    /**
     * Gets this SettingsEntry's status, will return null if not set.
     *
     * @return the status string, or null if not set
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Returns null when the entry was built with a null listener or the listener has been
     * collected.
     */
    EntryRefreshListener getListener() {
        return mListenerRef.get();
    }

    /**
     * Performs this entry's action.
     */
    public abstract void performAction();

    Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Interface for objects that uses tasks to set info text.
     */
    public interface TaskControl {
        /**
         * Cancel the settings entry's AsyncTask.
         */
        void cancelTask();

        /**
         * Start the settings entry's AsyncTask.
         */
        void restartTask();
    }

    /**
     * Interface for objects that listen to status updates.
     */
    public interface StatusListener {
        /**
         * Update the status.
         */
        void updateStatus();
    }
}
