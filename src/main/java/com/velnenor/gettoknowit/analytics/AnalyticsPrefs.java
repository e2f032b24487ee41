package com.velnenor.gettoknowit.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnenor.assist.util.TimeUtils;

/**
 * Preferences used for analytics.
 */
public final class AnalyticsPrefs {

  private static final String PREF_ANALYTICS_ACTIVATION_DATE = "analytics_activation_date";
  private static final String PREF_ANALYTICS_NUM_OF_APP_STARTS = "analytics_num_of_app_starts";
  /**
   * Each task gets its own counter key, made from this prefix plus the task name.
   */
  private static final String PREF_ANALYTICS_NUM_OF_TASK_STARTS_PREFIX
      = "analytics_num_of_task_starts_";
  private static final String PREF_ANALYTICS_FINISHED_ALL_TASKS = "analytics_finished_all_tasks";
  private static final String PREF_ANALYTICS_STARTED_FIRST_TASK = "analytics_started_first_task";
  private static final String PREF_ANALYTICS_TIME_ZERO = "analytics_time_zero";
  private static final String PREF_ANALYTICS_STARTED_APP = "analytics_started_app";
  private static final String PREF_ANALYTICS_USER_RATING = "analytics_user_rating_pref";

  /**
   * Set user rating.
   * @param context A context
   * @param rating user rating
   */
  public static void setUserRating(final Context context, final int rating) {
    // hasUserRated() only counts values above 0, so storing 0 or a negative value reads back as
    // not rated.
    prefs(context).edit().putInt(PREF_ANALYTICS_USER_RATING, rating).apply();
  }

  /**
   * Set a flag to true, typically used to indicate that something (like a Google Analytics event)
   * has been triggered so it executes only once.
   * @param context A context
   * @param key key for the flag to set to true
   */
  public static void setFlagTrue(final Context context, final String key) {
    // Flag keys share the default preferences file with every other key here, so they must not
    // collide with them.
    prefs(context).edit().putBoolean(key, true).apply();
  }

  /**
   * Get whether the user has started the first task. Returns false if never set.
   * @param context A context
   * @return true when the first task has been started, false otherwise
   */
  public static boolean hasStartedFirstTask(final Context context) {
    return prefs(context).getBoolean(PREF_ANALYTICS_STARTED_FIRST_TASK, false);
  }

  /**
   * Set that the user has started the first task.
   * @param context A context
   */
  public static void setStartedFirstTask(final Context context) {
    prefs(context).edit().putBoolean(PREF_ANALYTICS_STARTED_FIRST_TASK, true).apply();
  }

  /**
   * Get the value of a flag used to determine whether an action has already been performed, for
   * example a tracking event has been sent to the Google Analytics Tag Manager.
   * @param context A context
   * @param key key for the flag
   * @return true if the flag is set, false otherwise
   */
  public static boolean isFlagSet(final Context context, final String key) {
    return prefs(context).getBoolean(key, false);
  }

  /**
   * Increment the number of starts of a task.
   * @param context A context
   * @param task the task whose starts are counted
   * @return number after incrementation
   */
  public static long incrementTaskStarts(final Context context, final String task) {
    String key = PREF_ANALYTICS_NUM_OF_TASK_STARTS_PREFIX + task;
    // The read, increment and write are not synchronized, and apply() writes asynchronously.
    // Callers must not count the same task from several threads at once.
    long starts = prefs(context).getLong(key, 0);
    starts++;
    prefs(context).edit().putLong(key, starts).apply();
    return starts;
  }

  /**
   * Get whether the user has finished all tasks or not. Returns false if never set.
   * @param context A context
   * @return true if all tasks have been finished, false otherwise
   */
  public static boolean hasFinishedAllTasks(final Context context) {
    return prefs(context).getBoolean(PREF_ANALYTICS_FINISHED_ALL_TASKS, false);
  }

  /**
   * Set that all tasks have been finished.
   * @param context A context
   */
  public static void setFinishedAllTasks(final Context context) {
    prefs(context).edit().putBoolean(PREF_ANALYTICS_FINISHED_ALL_TASKS, true).apply();
  }

  /**
   * Store the activation date.
   * @param context A context
   * @param activationDate activation date
   */
  public static void setActivationDate(final Context context, final String activationDate) {
    prefs(context).edit().putString(PREF_ANALYTICS_ACTIVATION_DATE,
        activationDate).apply();
  }

  /**
   * Get the activation date, or the empty string if not set.
   * @param context A context
   * @return activation date, or empty if not set
   */
  public static String getActivationDate(final Context context) {
    // The empty string means not set. TagManagerAnalytics then derives a value from time zero.
    return prefs(context).getString(PREF_ANALYTICS_ACTIVATION_DATE, "");
  }

  /**
   * Restore whether the user has started the app.
   * @param context A context
   * @return true if the app was started, false otherwise
   */
  public static boolean hasStartedApp(final Context context) {
    return prefs(context).getBoolean(PREF_ANALYTICS_STARTED_APP, false);
  }

  /**
   * Set that the user has started the app.
   * @param context A context
   */
  public static void setStartedApp(final Context context) {
    prefs(context).edit().putBoolean(PREF_ANALYTICS_STARTED_APP, true).apply();
  }

  /**
   * Stores the current time as "time zero", unless a plausible time zero has already been stored.
   * @param context A context
   */
  public static void recordTimeZero(final Context context) {
    // If time zero is already set, there is no need to change it
    // A time zero too old is likely faulty, so it gets replaced
    if (getTimeZero(context) >= 1444398899000L) {
      // A stored time zero at or after the 1444398899000 ms threshold is kept. The unset value -1,
      // or anything earlier, falls through and gets replaced.
      return;
    }
    // If the current time is too old, that's probably faulty so don't store it
    long currentTime = System.currentTimeMillis();
    if (currentTime <= 1444398899000L) {
      // A current time at or before the threshold is not stored, so time zero stays unset and the
      // next call tries again.
      return;
    }
    prefs(context).edit().putLong(PREF_ANALYTICS_TIME_ZERO, currentTime).apply();
  }

  /**
   * Gets the number of whole days between time zero and current time.
   * @param context A context
   * @return days since time zero, or -1 if time zero has not been set
   */
  public static long getDaysSinceTimeZero(final Context context) {
    // -1 is the "unset" marker, the same default that getTimeZero() uses.
    long timeZero = prefs(context).getLong(PREF_ANALYTICS_TIME_ZERO, -1);
    if (timeZero == -1) {
      // Integer division truncates: 36 hours gives 1 day. If the clock moves back before time zero
      // the result is negative, and -1 then looks the same as unset.
      return -1;
    } else {
      return (System.currentTimeMillis() - timeZero) / TimeUtils.DAY_MILLIS;
    }
  }

  /**
   * Increment the number of app starts.
   * @param context A context
   * @return number after incrementation
   */
  public static long incrementAppStarts(final Context context) {
    long starts = prefs(context).getLong(PREF_ANALYTICS_NUM_OF_APP_STARTS, 0);
    starts++;
    // The count is the value returned, even though apply() writes it later.
    prefs(context).edit().putLong(PREF_ANALYTICS_NUM_OF_APP_STARTS, starts).apply();
    return starts;
  }

  /**
   * Get number of app starts.
   * @param context A context
   * @return number of app starts
   */
  public static long getAppStarts(final Context context) {
    return prefs(context).getLong(PREF_ANALYTICS_NUM_OF_APP_STARTS, 0);
  }

  /**
   * Check if application has been rated.
   * @param context A context
   * @return true, if the application has been rated
   */
  public static boolean hasUserRated(final Context context) {
    // A missing rating reads as 0, which counts as not rated.
    return prefs(context).getInt(PREF_ANALYTICS_USER_RATING, 0) > 0;
  }

  /**
   * Get the time when time zero was recorded, or -1 if time zero was not set.
   * @param context A context
   * @return time zero, or -1 if time zero was not set
   */
  public static long getTimeZero(final Context context) {
    return prefs(context).getLong(PREF_ANALYTICS_TIME_ZERO, -1);
  }

  /**
   * This is the app's default preferences file, shared with TagManagerAnalytics and with the
   * entries copied by OldIntroMigration.
   */
  private static SharedPreferences prefs(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }
}
