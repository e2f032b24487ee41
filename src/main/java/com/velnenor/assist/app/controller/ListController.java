package com.velnenor.assist.app.controller;

import android.content.Context;

import com.velnenor.assist.app.provider.probe.ProbeEvaluatorLoader;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.EventLogDao;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.rules.ServiceLocator;

import java.util.List;

/**
 * Controller that stores probe evaluation entries in the database.
 */
public class ListController {

  /**
   * Perform a list evaluation and add to database.
   *
   * @param holder the app context holder
   * @param serviceLocator a service locator object.
   * @param dbTables the database tables
   * @throws InterruptedException in case the evaluation was interrupted.
   */
  public static void addItems(
      AppContextHolder holder, ServiceLocator serviceLocator, DatabaseTables dbTables)
      throws InterruptedException {
    Context context = holder.appContext;

    // Every entry becomes its own row in the session table. No duplicate check is made here, and
    // an empty result writes nothing.
    List<ProbeEntry> result = ProbeEvaluatorLoader
        .loadEvaluators(context.getContentResolver())
        .collectItems(serviceLocator);
    EventLogDao eventLogDao = dbTables.getEventLogDao();
    for (ProbeEntry entry : result) {
      eventLogDao.insertEntry(entry.timestamp, entry.type, entry.extra);
    }
  }
}
