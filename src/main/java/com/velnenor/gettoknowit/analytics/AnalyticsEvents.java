package com.velnenor.gettoknowit.analytics;

import android.content.Context;

import com.velnenor.gettoknowit.utils.PhoneType;

/**
 * Events used for Analytics in Assist.
 */
public final class AnalyticsEvents {

  // Flag keys
  private static final String FLAG_STARTED_APP_FIRST_TIME_EVENT_SENT
      = "analytics_sent_started_app_first_time_event";
  private static final String FLAG_FINISHED_ALL_TASKS_EVENT_SENT
      = "analytics_sent_all_task_completed_event";
  private static final String FLAG_SELECTED_PREVIOUS_PHONE_EVENT_SENT
      = "analytics_sent_selected_previous_phone_event";
  private static final String FLAG_STARTED_FIRST_TASK_EVENT_SENT
      = "analytics_sent_started_first_task_event";
  private static final String FLAG_WIDGET_REGISTERED_EVENT_SENT
      = "analytics_sent_widget_registered";

  /**
   * To be called by the app when a state has been reached.
   * @param context A context
   * @param state state reached
   */
  public static void onStateChanged(final Context context, final int state) {
    // Save that the user has gone through some states, since these will be used
    // by the Tag Manager events later on
    switch (state) {
      // The user has started a task
      case 4:
        // The states are recorded before the send pass below, so the send methods in this same
        // call already see them.
        if (!AnalyticsPrefs.hasStartedFirstTask(context)) {
          AnalyticsPrefs.setStartedFirstTask(context);
        }
        break;
      // All tasks have finished
      case 5:
        if (!AnalyticsPrefs.hasFinishedAllTasks(context)) {
          AnalyticsPrefs.setFinishedAllTasks(context);
        }
        break;
      // Ignore all the other states
      default:
        break;
    }

    // Send any potential events that can now be sent; event sending methods will have no actual
    // effect if no new information has been made available since last time
    sendWidgetRegistered(context);
    // Each send method checks its own conditions every time. A send that is skipped now is retried
    // on the next call to onStateChanged.
    sendStartedAppEvent(context);
    sendPreviousPhoneEvent(context);
    sendFirstTaskEvent(context);
    sendAllTasksEvent(context);
  }

  /**
   * This event is gated only on container validity, so it goes out on the first call after a valid
   * container has loaded.
   */
  private static void sendWidgetRegistered(final Context context) {
    if (AnalyticsPrefs.isFlagSet(context, FLAG_WIDGET_REGISTERED_EVENT_SENT)) {
      return;
    }
    // The stored validity stays false until a non-default container has loaded.
    if (!TagManagerAnalytics.isContainerValid(context)) {
      return;
    }
    // The flag is written before the push. pushEvent does nothing while analytics is disabled, yet
    // the flag stays set, so the event is never retried.
    AnalyticsPrefs.setFlagTrue(context, FLAG_WIDGET_REGISTERED_EVENT_SENT);
    TagManagerAnalytics.pushEvent("Widget", "Registered widget", null, 0);
  }

  /**
   * Sends the "Started app" event once the app has been started.
   * @param context A context
   */
  private static void sendStartedAppEvent(final Context context) {
    // Send only once
    if (AnalyticsPrefs.isFlagSet(context, FLAG_STARTED_APP_FIRST_TIME_EVENT_SENT)) {
      return;
    }
    // The app has not been started yet
    if (AnalyticsPrefs.getAppStarts(context) <= 0) {
      return;
    }
    // Make sure analytics has started in order to send this event
    if (!TagManagerAnalytics.isContainerValid(context)) {
      return;
    }
    AnalyticsPrefs.setFlagTrue(context, FLAG_STARTED_APP_FIRST_TIME_EVENT_SENT);
    TagManagerAnalytics.pushEvent("Starts", "Started app", null, 0);
  }

  /**
   * Sends the "Selected previous phone" event once the previous phone is known.
   * @param context A context
   */
  private static void sendPreviousPhoneEvent(final Context context) {
    // Send only once
    if (AnalyticsPrefs.isFlagSet(context, FLAG_SELECTED_PREVIOUS_PHONE_EVENT_SENT)) {
      return;
    }
    PhoneType previousPhone = PhoneType.getPreviousPhone(context);
    // Null means no previous phone has been chosen yet.
    if (previousPhone == null) { // Not yet known
      return;
    }
    // Make sure analytics has started in order to send this event
    if (!TagManagerAnalytics.isContainerValid(context)) {
      return;
    }
    AnalyticsPrefs.setFlagTrue(context, FLAG_SELECTED_PREVIOUS_PHONE_EVENT_SENT);
    // The phone label is sent as the event label.
    TagManagerAnalytics.pushEvent("General", "Selected previous phone", previousPhone.getLabel(), 0);
  }

  /**
   * Sends the "Started first task" event once the user has started the first task.
   * @param context A context
   */
  private static void sendFirstTaskEvent(final Context context) {
    // Send only once
    if (AnalyticsPrefs.isFlagSet(context, FLAG_STARTED_FIRST_TASK_EVENT_SENT)) {
      return;
    }
    // Make sure that the user has started the first task
    if (!AnalyticsPrefs.hasStartedFirstTask(context)) {
      return;
    }
    // Make sure analytics has started in order to send this event
    if (!TagManagerAnalytics.isContainerValid(context)) {
      return;
    }
    AnalyticsPrefs.setFlagTrue(context, FLAG_STARTED_FIRST_TASK_EVENT_SENT);
    TagManagerAnalytics.pushEvent("Tasks", "Started first task", null, 0);
  }

  /**
   * Sends the "Completed all tasks" event once the user has finished all tasks.
   * @param context A context
   */
  private static void sendAllTasksEvent(final Context context) {
    // Send only once
    if (AnalyticsPrefs.isFlagSet(context, FLAG_FINISHED_ALL_TASKS_EVENT_SENT)) {
      return;
    }
    // Make sure all tasks have been finished
    if (!AnalyticsPrefs.hasFinishedAllTasks(context)) {
      return;
    }
    // Make sure analytics has started in order to send this event
    if (!TagManagerAnalytics.isContainerValid(context)) {
      return;
    }
    AnalyticsPrefs.setFlagTrue(context, FLAG_FINISHED_ALL_TASKS_EVENT_SENT);
    TagManagerAnalytics.pushEvent("General", "Completed all tasks", null, 0);
  }
}
