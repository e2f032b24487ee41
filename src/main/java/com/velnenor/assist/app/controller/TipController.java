/*
 * Evaluates tip rules against the available services and active states, filters the tips, reports
 * the evaluation and refreshes the tip conversation. processTips returns at once when tips are
 * disabled; otherwise it loads the tip history, runs the evaluators from the message table and
 * flattens their results. A filter chain built from device age, tip history, the discovered-tip
 * count, opted-out categories and, on live channels, flags narrows the list. The unfiltered
 * evaluation goes to the data platform, while only the filtered tips reach the conversation.
 */
package com.velnenor.assist.app.controller;

import android.content.Context;

import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.delay.filter.AgeFilter;
import com.velnenor.assist.app.intelligence.delay.filter.CategoryFilter;
import com.velnenor.assist.app.intelligence.delay.filter.EvaluationFilter;
import com.velnenor.assist.app.intelligence.delay.filter.FilterChain;
import com.velnenor.assist.app.intelligence.delay.filter.FlagFilter;
import com.velnenor.assist.app.intelligence.delay.filter.ThresholdFilter;
import com.velnenor.assist.app.provider.probe.DataPlatformUtils;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.provider.probe.MessageTableHelper;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;

import java.util.EnumSet;
import java.util.List;

/**
 * Controller for managing tip messages.
 */
public class TipController {

  /**
   * Process tips rules based on the current list of available services.
   *
   * @param holder the app context holder
   * @param serviceLocator the service locator to get the list of available services
   * @param activeChannel the active environment channel to run tips towards
   * @param dbTables the database dao
   * @throws InterruptedException if the evaluation was interrupted
   */
  public static void processTips(
      AppContextHolder holder,
      ServiceLocator serviceLocator,
      BuildChannel activeChannel, DatabaseTables dbTables) throws InterruptedException {

    Context context = holder.appContext;

    // break early if tips are disabled
    KeyValueTable keyValueTable = dbTables.getKeyValueTable();
    // Returns before any history, evaluator or state query is made.
    if (!KeyValueTable.TipsSettings.isTipsEnabled(keyValueTable, context)) {
      Logger.warn("TipController", "Blocked due to tips disabled");
      return;
    }

    HistoryTableHelper history = new HistoryTableHelper(new HistoryTable(context.getContentResolver()));
    // History limited to TIP entries; it feeds the evaluation filter below.
    EvaluationHistory tipHistory = history.queryByType(Tip.TipType.TIP);

    // The channel is supplied by the caller; it picks the timing config and whether the flag
    // filter is used.
    TimingConfig config = ConfigProvider.forChannel(activeChannel);
    List<MessageEvaluator.Evaluation> results = MessageTableHelper
        .loadEvaluators(context.getContentResolver())
        .runEvaluators(serviceLocator,
            new ActiveStateDao(holder.appContext.getContentResolver()).getActiveStates());
    // The raw results are kept as well, since they are reported to the data platform below.
    List<Tip> tips = EvaluationRunner.flattenResults(results);

    FilterChain filterChain = new FilterChain();
    long deviceAge = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(keyValueTable);
    // The threshold filter combines elapsed device age with the config's offsetX value.
    filterChain.addFilter(new ThresholdFilter(deviceAge, config.offsetX));
    filterChain.addFilter(new EvaluationFilter(tipHistory));
    // countTips queries the history table again when the chain is built; the count is handed to
    // AgeFilter.
    filterChain.addFilter(new AgeFilter(history.countTips()));
    EnumSet<TipCategory> disabledCategories =
        FactTable.OptOutSettings.getOptOutTipCategories(dbTables.getFactTable());
    filterChain.addFilter(new CategoryFilter(disabledCategories));
    // The flag filter is added only for live channels.
    if (!activeChannel.isNonLive()) {
      filterChain.addFilter(new FlagFilter());
    }

    // Logs the count before filtering, so it can exceed the number shown.
    Logger.info("TipController", "Total messages: " + tips.size());
    List<Tip> filteredTips = filterChain.filter(tips);

    // Receives the raw results and unfiltered tips, so the data platform gets every evaluated tip,
    // not only the ones shown.
    DataPlatformUtils.sendEvaluation(context, keyValueTable, results, tips);

    Conversation conversation = Conversation.create(context, dbTables, Tip.TipType.TIP);
    // The conversation is created for the TIP type and refreshed with the filtered tips only.
    conversation.refresh(filteredTips);
  }
}
