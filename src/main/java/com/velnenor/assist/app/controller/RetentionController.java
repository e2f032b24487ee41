package com.velnenor.assist.app.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;

import java.util.concurrent.TimeUnit;

/**
 * Records the device age and tracks statistics about discovered tips.
 */
public class RetentionController {

  /**
   * Record the device age and track the number of discovered tips.
   *
   * @param holder the app context holder
   */
  public static void cleanupOldData(AppContextHolder holder) {
    Context context = holder.appContext;
    // Record the device age
    KeyValueTable keyValuesTable = new KeyValueTable(context.getContentResolver());
    // Recording must come before the read so the elapsed age includes this run.
    KeyValueTable.DeviceAgeSettings.recordDeviceAge(keyValuesTable);
    long deviceAge = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(keyValuesTable);
    // toDays truncates, so 36 hours counts as 1 day.
    int ageInDays = (int) TimeUnit.MILLISECONDS.toDays(deviceAge);

    // Record how many tips have been discovered yet
    ContentResolver resolver = context.getContentResolver();
    // Tracks the total discovered tip count together with the device age in days.
    long discoveredTips = new HistoryTableHelper(new HistoryTable(resolver)).countTips();
    AnalyticsTracker.UserActionTracker.trackDiscoveredTips(discoveredTips, ageInDays);
  }
}
