/*
 * Scans the last day of activity events for the sound enhancement package, covering three screens:
 * equalizer, settings menu and automatic headphone. For each screen it records the timestamp of
 * that screen's last event in list order. If any screen appears, it emits one
 * SoundEnhancementEvent holding that map, stamped with the current time rather than any event's
 * time.
 */
package com.velnenor.assist.evaluators;

import android.util.ArrayMap;

import com.velnenor.assist.evaluators.SoundEnhancementEvent.SoundEnhancementType;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppEvent;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.List;
import java.util.Map;

public class SoundEnhancementEvaluator extends ProbeEvaluator {

  private static final String SOUND_ENHANCEMENT_PACKAGE = "com.sonyericsson.soundenhancement";
  private static final String SOUND_ENHANCEMENT_EQUALIZER_CLASS =
      "com.sonyericsson.soundenhancement.EqualizerActivity";
  private static final String SOUND_ENHANCEMENT_SETTINGS_CLASS =
      "com.sonyericsson.soundenhancement.AudioEffectMenuForAudioActivity";
  private static final String SOUND_ENHANCEMENT_AHC_CLASS =
      "com.sonyericsson.soundenhancement.AutomaticHeadphoneActivity";

  public SoundEnhancementEvaluator() {
    super("soundEnhancement");
  }

  @Override
  protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
    AppUsageRepository app = svc.getAppUsageRepository();
    List<AppEvent> events = app.getEventsForPackage(SOUND_ENHANCEMENT_PACKAGE, TimeUtils.DAY_MILLIS);
    Map<SoundEnhancementType, Long> latestStamps = new ArrayMap<>();

    // Later events overwrite earlier ones of the same type, so each value comes from the last
    // matching event in repository order. Events with other class names are ignored.
    for (AppEvent e : events) {
      if (SOUND_ENHANCEMENT_EQUALIZER_CLASS.equals(e.getClassName())) {
        latestStamps.put(SoundEnhancementType.EQUALIZER, e.getTimestamp());
      } else if (SOUND_ENHANCEMENT_SETTINGS_CLASS.equals(e.getClassName())) {
        latestStamps.put(SoundEnhancementType.SETTINGS, e.getTimestamp());
      } else if (SOUND_ENHANCEMENT_AHC_CLASS.equals(e.getClassName())) {
        latestStamps.put(SoundEnhancementType.AHC, e.getTimestamp());
      }
    }

    // No entry is added when none of the three screens appeared in the window.
    if (latestStamps.size() > 0) {
      out.add(new SoundEnhancementEvent(latestStamps, TimeUtils.nowMillis()));
    }
  }
}
