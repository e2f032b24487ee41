package com.velnenor.gettoknowit.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.tagmanager.DataLayer;
import com.velnenor.assist.core.analytics.AnalyticsTracker;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.debug.toggles.FeatureFlag;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.utils.PhoneType;
import com.velnenor.gettoknowit.utils.RunningAppUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Interaction with Google Analytics Tag Manager.
 */
public final class TagManagerAnalytics {

  /**
   * Set in the default preferences file by the container load callback and read by
   * AnalyticsEvents.
   */
  private static final String PREF_ANALYTICS_VALID_CONTAINER = "analytics_valid_container";

  // Set when analytics must not be used (CTA or retail demo)
  private static boolean disabled = false;

  /**
   * Sets up analytics, unless it is blocked by CTA or retail demo. Once a new container has been
   * loaded, the activation info is reported and pending events are sent.
   * @param context used in Google Analytics global tracker
   */
  public static void setUp(final Context context) {
    // When blocked, disabled is set to true and nothing shown resets it. Every push method then
    // does nothing, and the container is never marked valid.
    if (DependencyChecker.isFeatureValid(context, DependencyFeature.CHINA_TYPE_APPROVAL)
      || RunningAppUtils.isRetailDemoRunning(context)) {
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager blocked due to CTA or retail demo.");
      disabled = true;
      return;
    }

    // Initialize Assist's Google Analytics and Tag Manager solution
    AnalyticsTracker.initialize(context, false,
        new AnalyticsTracker.ContainerLoadCallback(){
          @Override
          public void onContainerLoaded(final boolean successfulContainer,
                                        final boolean defaultContainer) {
            DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
                "GaGtm setup completed, success=" + successfulContainer);

            // Only a newly loaded container counts as valid
            if (successfulContainer && !defaultContainer) {
              // Only a successfully loaded, non-default container is marked valid. A failure or
              // the default container stores false, which holds back the AnalyticsEvents sends.
              saveContainerValid(context, true);
              saveActivationInfo(context);

              // Send any events that can now be sent
              AnalyticsEvents.onStateChanged(context, 1);
            } else {
              saveContainerValid(context, false);
            }
          }
        });
  }

  /**
   * Log screen view with a given container.
   * @param screenName what to name the view in Google Analytics
   */
  public static void pushAppView(final String screenName) {
    // Screen views pushed while analytics is disabled are dropped, not queued.
    if (!disabled) {
      AnalyticsTracker.setScreenName(screenName);
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager push app view: [" + screenName + "]");
    }
  }

  /**
   * Log time measuring.
   * @param category category for the timing event
   * @param value the value in seconds
   * @param variable name of variable for the duration
   * @param label name of label for the duration
   */
  public static void pushTiming(final String category, final long value, final String variable,
                                final String label) {
    // Negative durations are dropped. The value is converted from seconds to milliseconds, e.g. 3
    // s is sent as 3000.
    if (!disabled && value >= 0) {
      // Note conversion from seconds to milliseconds
      AnalyticsTracker.sendTiming(category, value * 1000, variable, label);
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager push timing. category: [" + category + "] value: [" + value +
              "] variable: [" + variable + "] label: [" + label + "]");
    }
  }

  /**
   * Send a data layer hit (push variable to GTKI tag).
   * @param key the key of the variable
   * @param value value
   */
  public static void pushDataLayer(final String key, final String value) {
    if (!disabled) {
      // Each call pushes a data layer map with exactly one key.
      AnalyticsTracker.sendDataLayer(DataLayer.mapOf(key, value));
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager push to data layer, key: [" + key + "] value: [" + value + "]");
    }
  }

  /**
   * Log event.
   * @param category category
   * @param action action
   * @param label label
   * @param value numeric value
   */
  public static void pushEvent(final String category, final String action, final String label,
                               final long value) {
    if (!disabled) {
      AnalyticsTracker.trackEvent(category, action, label, value);
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager push event. category: [" + category + "] action: [" + action +
              "] label: [" + label + "] value: [" + value +"]");
    }
  }

  /**
   * Save boolean of whether the container is valid or not.
   * @param context A context
   * @param valid whether container was valid.
   */
  private static void saveContainerValid(final Context context, final boolean valid) {
    prefs(context).edit().putBoolean(PREF_ANALYTICS_VALID_CONTAINER,
        valid).apply();
  }

  /**
   * Log custom event.
   * @param category category
   * @param action action
   * @param label label
   * @param value numeric value
   */
  public static void pushCustomEvent(final String category, final String action,
                                     final String label, final long value) {
    if (!disabled) {
      // Sends the same tracker call as pushEvent; only the log text differs.
      AnalyticsTracker.trackEvent(category, action, label, value);
      DebugLog.log(FeatureFlag.GOOGLE_TAG_MANAGER,
          "TagManager push custom event. category: [" + category + "] action: [" + action
          + "] label: [" + label + "] value: [" + value + "]");
    }
  }

  /**
   * Package access method to reveal if container has been set and loaded.
   * @param context A context
   * @return true if valid container, false otherwise.
   */
  static boolean isContainerValid(final Context context) {
    // Reads false until a container load has stored a result.
    return prefs(context).getBoolean(PREF_ANALYTICS_VALID_CONTAINER, false);
  }

  private static SharedPreferences prefs(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Report the activation date, creating one for the app if necessary, and the previous phone
   * using {@link #pushDataLayer}.
   * @param context A context
   */
  private static void saveActivationInfo(final Context context) {
    // Reuse the stored activation date, if set
    long timezero = AnalyticsPrefs.getTimeZero(context);
    // Time zero is -1 when unset. Then no activation date is pushed, but the previous phone still
    // is.
    if (timezero > -1) {
      String activationDate = AnalyticsPrefs.getActivationDate(context);
      if (TextUtils.isEmpty(activationDate)) {
        Calendar cal = GregorianCalendar.getInstance();
        // The week is taken from the default Calendar for time zero. Locale.US only fixes the
        // digits, e.g. week 7 becomes "07" after the two-digit year.
        cal.setTimeInMillis(timezero);
        // Two-digit year followed by the two-digit week of the year
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int weekYear = cal.get(Calendar.YEAR);
        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1) {
          weekYear++;
        } else if (cal.get(Calendar.MONTH) == Calendar.JANUARY && week > 50) {
          weekYear--;
        }
        activationDate = String.format(Locale.US, "%02d%02d", weekYear % 100, week);
        // The value is stored, so later container loads reuse it instead of computing it again.
        AnalyticsPrefs.setActivationDate(context, activationDate);
      }
      TagManagerAnalytics.pushDataLayer("gagtm-activation-date", activationDate);
    }
    PhoneType previousPhone = PhoneType.getPreviousPhone(context);
    if (previousPhone == null) {
      // "unknown" is pushed until a previous phone has been chosen.
      TagManagerAnalytics.pushDataLayer("gagtm-previous-phone", "unknown");
    } else {
      TagManagerAnalytics.pushDataLayer("gagtm-previous-phone", previousPhone.getLabel());
    }
  }

}
