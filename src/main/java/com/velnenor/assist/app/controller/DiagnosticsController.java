/*
 * Runs the diagnostics groups listed in the name table and logs their combined JSON result as a
 * debug event. collectDiagnostics checks the CTA restriction and then consent or feature
 * availability, builds a runner over a service registry created from the holder, and asks
 * loadDiagnosticGroups which groups to run. Nothing runs when that set is empty.
 */
package com.velnenor.assist.app.controller;

import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.app.analytics.EventLogger;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner.DiagnosticsType;
import com.velnenor.assist.app.util.FeatureAvailability;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.NameTable;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Controller for managing diagnostics actions.
 */
public class DiagnosticsController {

  /**
   * Reads the name column of every returned row and maps it through DiagnosticsType.fromKey;
   * unknown keys are logged and skipped, and the set drops duplicates, so two rows with the same
   * key yield one group.
   */
  private static Set<DiagnosticsType> loadDiagnosticGroups(Context context) {
    final String COLUMN_NAME_KEY = "name";
    Set<DiagnosticsType> diagnosticGroups = new HashSet<>();
    NameTable nameTable = new NameTable(context.getContentResolver());

    // try-with-resources closes the cursor on every exit, including when a row throws.
    try (Cursor cursor = nameTable.queryNames(new String[] { COLUMN_NAME_KEY }, null, null)) {
      while (cursor.moveToNext()) {
        String groupKey = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_KEY));
        DiagnosticsType group = DiagnosticsType.fromKey(groupKey);
        if (group != null) {
          diagnosticGroups.add(group);
        } else {
          Logger.warn("DiagnosticsController", "Could not parse diagnostics group " + groupKey);
        }
      }
    }
    return diagnosticGroups;
  }

  /**
   * Activates diagnostics collectors and sends the resulting diagnostics data.
   *
   * @param holder the app context holder
   * @throws InterruptedException thrown from service registry
   */
  public static void collectDiagnostics(AppContextHolder holder) throws InterruptedException {
    Context context = holder.appContext;
    if (CtaDetector.isCtaOnly(context)) {
      Logger.warn("DiagnosticsController", "Diagnostics bailed out due to blocked network operations.");
    } else if (!KeyValueTable.UserConsentSettings.getUserConsent(new KeyValueTable(context.getContentResolver())).isGranted()
        && !FeatureAvailability.isFeatureAvailable(context)) {
      // Diagnostics go ahead when either consent is granted or the feature is available; only when
      // both are missing does this branch stop them.
      Logger.warn("DiagnosticsController", "Diagnostics bailed out due to no user consent.");
    } else {
      // The registry is built per call from the holder and handed to the runner as its source of
      // services.
      ServiceRegistry registry = new ServiceRegistry(holder);

      DiagnosticsRunner runner = new DiagnosticsRunner(registry);
      Set<DiagnosticsType> diagnosticGroups = loadDiagnosticGroups(context);
      // An empty set skips both the run and the debug event.
      if (diagnosticGroups.size() > 0) {
        runner.run(diagnosticGroups);
        // The runner's JSON is read after run, so it holds the results of the groups just
        // executed.
        EventLogger.DebugEvent.log("diagnostics", null, null, runner.toJson());
      }
    }
  }
}
