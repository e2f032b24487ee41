package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class that encapsulates Learning status management.
 */
public final class LearningStatus {

    /**
     * Reads the learning status stored in the "&lt;record&gt;_learning_complete" preference.
     * Values other than 2, 3 and 4 give 1.
     *
     * @param context     Context
     * @param preferences record name
     * @return the learning status
     */
    public static int getLearningStatus(final Context context, String preferences) {
        int status = 1;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

        // The key is the record name plus "_learning_complete". A missing key reads as 1, and
        // values such as 0 or 5 fall through to 1.
        switch (p.getInt(preferences + "_learning_complete", 1)) {
            case 3:
                status = 3;
                break;
            case 2:
                status = 2;
                break;
            case 4:
                status = 4;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Marks learning status as complete.
     * <p/>
     * Sets the "&lt;record&gt;_learning_complete" preference.
     *
     * @param context     Context
     * @param preferences record name
     */
    public static void markLearningComplete(final Context context, String preferences) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        // apply writes to disk asynchronously, but readers of the same preferences in this process
        // see 3 at once.
        editor.putInt(preferences + "_learning_complete", 3);
        editor.apply();
    }
}
