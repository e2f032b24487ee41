/*
 * Turns each PERMISSION log entry from the last day whose text mentions permissions_requested into
 * a PermissionRequestEvent, marked granted when the text holds the token |true|. It can emit
 * several entries per run, one per matching log line. The event keeps the flag both as a field and
 * as a one-token payload that parse rebuilds it from.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.LogEventSource.LogEntry;
import com.velnenor.assist.probe.rules.LogEventSource.LogEventType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

import java.util.List;

public class PermissionRequestEvaluator extends ProbeEvaluator {

  public PermissionRequestEvaluator() {
    super("permissionRequest");
  }

  @Override
  protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
    List<LogEntry> entries =
        svc.getLogEventSource()
            .getEntries(LogEventType.PERMISSION, TimeUtils.DAY_MILLIS);
    for (LogEntry entry : entries) {
      String data = entry.data;
      // This is a substring test, so the marker may sit anywhere in the data; lines without it are
      // skipped.
      if (data.contains("permissions_requested")) {
        // The pipes on both sides mean a bare true elsewhere does not count. For example, x|true|y
        // is granted, while x,true is not.
        if (data.contains("|true|")) {
          out.add(new PermissionRequestEvent(entry.timestamp, true));
        } else {
          out.add(new PermissionRequestEvent(entry.timestamp, false));
        }
      }
    }
  }

  public static class PermissionRequestEvent extends ProbeEntry {

    public final boolean granted;

    public PermissionRequestEvent(long timestamp, boolean granted) {
      super(ProbeType.PERMISSION_REQUEST.getValue(), timestamp, serialize(granted));
      this.granted = granted;
    }

    /**
     * Returns null after a warning when the first token cannot be read as a boolean; later tokens
     * are never read.
     */
    public static PermissionRequestEvent parse(long timestamp, String data) {
      try {
        TokenReader tokens = new TokenReader(data);
        boolean granted = tokens.nextBoolean();
        return new PermissionRequestEvent(timestamp, granted);
      } catch (TokenParseException e) {
        Logger.warn("PermissionRequestEvaluator",
            "Could not parse permission request event: " + e.getMessage());
        return null;
      }
    }

    private static String serialize(boolean granted) {
      return new TokenWriter().appendBoolean(granted).build();
    }
  }
}
