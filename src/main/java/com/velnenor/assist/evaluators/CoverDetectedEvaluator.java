/*
 * Reports the latest opening of the cover choice screen within the last six months as a
 * COVER_DIALOG probe entry with no payload.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppEvent;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.Collections;
import java.util.List;

public class CoverDetectedEvaluator extends ProbeEvaluator {

  private static final String COVER_PACKAGE = "com.velnenor.coverapp2";
  private static final String COVER_CHOICE_CLASS =
      "com.velnenor.coverapp2.nonfc.CoverChoiceActivity";

  /**
   * Six times the month length defined in TimeUtils.
   */
  private static long window = TimeUtils.MONTH_MILLIS * 6L;

  public CoverDetectedEvaluator() {
    super("coverDetected");
  }

  @Override
  protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
    AppUsageRepository app = svc.getAppUsageRepository();
    List<AppEvent> events = app.getEventsForPackage(COVER_PACKAGE, window);
    // After reversal, the loop's first match is the last matching event in the repository's order.
    // The returned list itself is reversed in place.
    Collections.reverse(events);

    int coverDialogType = ProbeType.COVER_DIALOG.getValue();
    for (AppEvent e : events) {
      if (COVER_CHOICE_CLASS.equals(e.getClassName())) {
        out.add(new ProbeEntry(coverDialogType, e.getTimestamp(), null));
        // Only one entry is emitted, however often the screen was opened.
        break;
      }
    }
  }
}
