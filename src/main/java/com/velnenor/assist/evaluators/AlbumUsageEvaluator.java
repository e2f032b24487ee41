/*
 * Detects, within the last day, a gallery launch that directly follows the home screen or the
 * camera, and records it as one ALBUM_USAGE probe entry carrying the match time and two flags.
 * evaluate first checks the existing ALBUM_USAGE tips and stops if one already has fromHome set.
 * It then resolves the current home package, pulls one combined event list for home, gallery and
 * camera, and walks it while remembering the previous event's package. AlbumUsageEvent stores the
 * flags both as fields and as a token string built by serialize, which parse reads back in the
 * same order.
 */
package com.velnenor.assist.evaluators;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.AppUsageRepository.AppEvent;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.List;

public class AlbumUsageEvaluator extends ProbeEvaluator {

  private static final String GALLERY_PACKAGE = "com.sonyericsson.album";
  private static final String CAMERA_PACKAGE = "com.sonyericsson.android.camera";

  /**
   * Look-back span passed to the repository query: one day.
   */
  private static long window = TimeUtils.DAY_MILLIS;

  public AlbumUsageEvaluator() {
    super("albumUsage");
  }

  @Override
  protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
    for (ProbeEntry p : svc.getTipEventSource().getTips(ProbeType.ALBUM_USAGE)) {
      // The cast assumes every ALBUM_USAGE tip is an AlbumUsageEvent. If a home-originated one is
      // already recorded, the method returns without adding anything.
      if (((AlbumUsageEvent) p).fromHome) {
        return;
      }
    }

    // Look for album launches that directly follow the home screen or the camera
    AppUsageRepository app = svc.getAppUsageRepository();

    // Fallback used when the resolver finds no home activity, or finds one with no package name.
    String homePackage = "com.velnenor.home";
    ActivityInfo homeInfo = app.getActivityInfo(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
    if (homeInfo != null && homeInfo.packageName != null) {
      homePackage = homeInfo.packageName;
    }

    long eventTime = 0;
    AppEvent homeEvent = null;
    AppEvent cameraEvent = null;
    String lastPackage = null;
    List<AppEvent> events =
        app.getEventsForPackages(new String[] {homePackage, GALLERY_PACKAGE, CAMERA_PACKAGE},
            window);
    for (AppEvent event : events) {
      // A gallery event counts only when it comes right after another event in the list. The first
      // event has no predecessor, and a gallery event after a gallery event matches neither
      // branch.
      if (GALLERY_PACKAGE.equals(event.getPackageName()) && lastPackage != null) {
          // Found an event
        if (CAMERA_PACKAGE.equals(lastPackage)) {
          // eventTime takes the timestamp of whichever match comes last in the list. If both kinds
          // are found, both flags are true but the time belongs to only one of them.
          eventTime = event.getTimestamp();
          cameraEvent = event;
        } else if (homePackage.equals(lastPackage)) {
          eventTime = event.getTimestamp();
          homeEvent = event;
        }
      }

      lastPackage = event.getPackageName();
    }

    if (homeEvent != null || cameraEvent != null) {
      out.add(new AlbumUsageEvent(eventTime, homeEvent != null, cameraEvent != null));
    }
  }

  public static class AlbumUsageEvent extends ProbeEntry {

    public final boolean fromHome;
    public final boolean fromCamera;

    public AlbumUsageEvent(long timestamp, boolean fromHome, boolean fromCamera) {
      super(ProbeType.ALBUM_USAGE.getValue(), timestamp, serialize(fromHome, fromCamera));
      this.fromHome = fromHome;
      this.fromCamera = fromCamera;
    }

    /**
     * Returns null, after a debug log, when the data cannot be read as two booleans.
     */
    public static AlbumUsageEvent parse(long timestamp, String data) {
      try {
        TokenReader tokens = new TokenReader(data);
        boolean fromHome = tokens.nextBoolean();
        boolean fromCamera = tokens.nextBoolean();

        return new AlbumUsageEvent(timestamp, fromHome, fromCamera);
      } catch (TokenParseException e) {
        Logger.debug("albumUsage", "parser Error:" + e.getMessage());
        return null;
      }
    }

    /**
     * parse expects fromHome first and fromCamera second, so the two appends must keep this order.
     */
    public static String serialize(boolean fromHome, boolean fromCamera) {
      return new TokenWriter().appendBoolean(fromHome).appendBoolean(fromCamera).build();
    }
  }
}
