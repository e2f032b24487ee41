/*
 * Builds reminder messages from the stored active states and hands the filtered list to the
 * reminder conversation. createEvaluator supplies one evaluator per ReminderSetting constant;
 * processActiveStates runs them against a service registry and the active states, then filters the
 * resulting tips through a chain configured from the stored debug channel, the elapsed device age
 * and the opted-out reminder triggers before refreshing the conversation.
 */
package com.velnenor.assist.app.controller;

import android.content.Context;

import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.EvaluatorFactory;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.intelligence.delay.filter.ActionTypeFilter;
import com.velnenor.assist.app.intelligence.delay.filter.FilterChain;
import com.velnenor.assist.app.intelligence.delay.filter.FlagFilter;
import com.velnenor.assist.app.intelligence.delay.filter.ThresholdFilter;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Controller for managing reminder messages.
 */
public class ReminderController {

  /**
   * Builds a fresh runner on each call, with one evaluator per ReminderSetting constant in
   * values() order, each created from its key and a null second argument.
   */
  private static EvaluationRunner createEvaluator() {
    ReminderSetting[] values = ReminderSetting.values();
    List<MessageEvaluator> evaluators = new ArrayList<MessageEvaluator>(values.length);
    for (ReminderSetting value : values) {
      evaluators.add(EvaluatorFactory.createEvaluator(value.key, null));
    }

    return new EvaluationRunner(evaluators);
  }

  /**
   * Matches active states towards the reminder config.
   *
   * @param context an application context.
   * @param dbTables a database table helper.
   * @throws InterruptedException in case the evaluation was interrupted.
   */
  public static void processActiveStates(Context context, DatabaseTables dbTables)
      throws InterruptedException {
    Logger.debug("ReminderController", "processActiveStates");

    // Active states are read from the content provider at call time, so the latest saved states
    // are used.
    Set<StateRecord> activeStates = new ActiveStateDao(context.getContentResolver()).getActiveStates();
    Logger.debug("ReminderController", "active states: " + activeStates);

    AppContextHolder holder = new AppContextHolder(context);
    ServiceRegistry registry = new ServiceRegistry(holder);

    EvaluationRunner evaluator = createEvaluator();
    // flattenResults merges the per-evaluator results into a single tip list before any filter
    // runs.
    List<Tip> messages = EvaluationRunner.flattenResults(evaluator.runEvaluators(registry, activeStates));

    FilterChain filterChain = new FilterChain();
    KeyValueTable keyValueTable = new KeyValueTable(context.getContentResolver());
    // The channel is read from the debug app profile, not passed in; it selects the timing config
    // and decides whether the flag filter is added.
    BuildChannel activeChannel = KeyValueTable.DebugSettings.getDebugAppProfile(keyValueTable);
    TimingConfig config = ConfigProvider.forChannel(activeChannel);
    long deviceAge = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(keyValueTable);
    // The threshold filter gets the elapsed device age together with the channel config's angle
    // value.
    filterChain.addFilter(new ThresholdFilter(deviceAge, config.angle));
    // The flag filter is added only for live channels; non-live channels run without it.
    if (!activeChannel.isNonLive()) {
      filterChain.addFilter(new FlagFilter());
    }

    EnumSet<TipTrigger> disabledTips =
        FactTable.OptOutSettings.getOptOutReminders(dbTables.getFactTable());
    // Reminder triggers the user opted out of, read from the fact table, go to the action-type
    // filter.
    filterChain.addFilter(new ActionTypeFilter(disabledTips));
    // Only the filtered list reaches the conversation; the unfiltered list is dropped here.
    messages = filterChain.filter(messages);
    Logger.debug("ReminderController", "filtered messages: " + messages);
    // The conversation is created per call for the REMINDER type and refreshed with the filtered
    // messages.
    Conversation conversation = Conversation.create(context, dbTables, Tip.TipType.REMINDER);
    conversation.refresh(messages);
  }
}
