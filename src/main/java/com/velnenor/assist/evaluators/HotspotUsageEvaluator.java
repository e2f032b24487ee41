/*
 * Scans the last month of settings-package events for the tether confirmation dialog. It emits one
 * HOTSPOT_USAGE_SETTING probe entry with no payload, stamped with the earliest such event's time.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppEvent;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.List;

public class HotspotUsageEvaluator extends ProbeEvaluator {

  private static final String SETTINGS_PACKAGE = "com.android.settings";
  private static final String TETHER_CONFIRMATION_CLASS =
      "com.velnenor.settings.TetherConfirmationDialog";

  private static long window = TimeUtils.MONTH_MILLIS;

  public HotspotUsageEvaluator() {
    super("hotspotUsage");
  }

  @Override
  protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
    AppUsageRepository app = svc.getAppUsageRepository();
    List<AppEvent> events = app.getEventsForPackage(SETTINGS_PACKAGE, window);

    // Keeps the tether confirmation event with the smallest timestamp
    AppEvent lastEvent = null;
    for (AppEvent e : events) {
      if (TETHER_CONFIRMATION_CLASS.equals(e.getClassName())
          && (lastEvent == null || lastEvent.getTimestamp() > e.getTimestamp())) {
        lastEvent = e;
      }
    }

    // No entry is added when no confirmation dialog appeared in the window.
    if (lastEvent != null) {
      out.add(new ProbeEntry(ProbeType.HOTSPOT_USAGE_SETTING.getValue(),
          lastEvent.getTimestamp(), null));
    }
  }
}
