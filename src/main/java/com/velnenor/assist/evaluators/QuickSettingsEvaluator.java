/*
 * Finds the newest SYSTEM_UI_VISIBILITY log entry from the last day whose data is exactly 111,100.
 * It emits a QUICK_SETTINGS_VISIBLE probe entry at that entry's time, with the same string as
 * payload.
 */
package com.velnenor.assist.evaluators;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.LogEventSource.EntryTimeComparator;
import com.velnenor.assist.probe.rules.LogEventSource.LogEntry;
import com.velnenor.assist.probe.rules.LogEventSource.LogEventType;
import com.velnenor.assist.probe.rules.ServiceLocator;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuickSettingsEvaluator extends ProbeEvaluator {
    public static final long dayMillis = TimeUnit.DAYS.toMillis(1);

    public QuickSettingsEvaluator() {
        super("quickSettings");
    }

    @Override
    protected void evaluate(ServiceLocator svc, List<ProbeEntry> out) {
        List<LogEntry> logEntries =
                svc.getLogEventSource().getEntries(LogEventType.SYSTEM_UI_VISIBILITY, dayMillis);
        // Sorting newest first means the break below keeps the latest match.
        Collections.sort(logEntries, Collections.reverseOrder(new EntryTimeComparator()));

        // -1 marks that nothing matched. The check below also drops a match whose timestamp is
        // zero or negative.
        long timestamp = -1L;

        for (LogEntry entry : logEntries) {
            if ("111,100".equals(entry.data)) {
                timestamp = entry.timestamp;
                break;
            }
        }

        if (timestamp > 0L) {
            out.add(new ProbeEntry(ProbeType.QUICK_SETTINGS_VISIBLE.getValue(), timestamp, "111,100"));
        }
    }
}
