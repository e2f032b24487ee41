/*
 * Runs a chosen set of diagnostics groups against a ServiceLocator and turns the collected groups
 * into JSON. run clears earlier results, builds one group per requested type, calls its prepare
 * and keeps only the groups that did not time out. toJson then writes the retained list through
 * Moshi using the group adapter. The groups list is state shared by the two calls, so run must
 * come first for toJson to reflect the current set.
 */
package com.velnenor.assist.app.intelligence.evaluation.diagnostics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups.CallLogMissedCallsGroup;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups.DiagnosticsGroup;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups.PackageUnusedAppsGroup;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public class DiagnosticsRunner {

    private final ServiceLocator dataSource;
    /**
     * Holds the groups from the latest run; emptied at the start of each run and read by toJson.
     */
    private List<DiagnosticsGroup> groups;

    public enum DiagnosticsType {
        PACKAGE_UNUSED_APPLICATIONS(0, "packageUnusedApplications"),
        CALL_LOG_MISSED_CALLS(1, "callLogMissedCalls");

        public final int code;
        public final String key;

        DiagnosticsType(int code, String key) {
            this.code = code;
            this.key = key;
        }

        /**
         * Linear scan over the constants; an unknown key, or a null key (equals(null) is false),
         * returns null.
         */
        public static DiagnosticsType fromKey(final String key) {
            for (DiagnosticsType d : values()) {
                if (d.key.equals(key)) {
                    return d;
                }
            }
            return null;
        }
    }

    public DiagnosticsRunner(ServiceLocator dataSource) {
        this.dataSource = dataSource;
        this.groups = new ArrayList<DiagnosticsGroup>();
    }

    /**
     * Each DiagnosticsType constant needs a case here, otherwise group stays null and run calls
     * prepare on null.
     */
    private DiagnosticsGroup createGroup(DiagnosticsType type) {
        DiagnosticsGroup group = null;
        switch (type) {

            case PACKAGE_UNUSED_APPLICATIONS:
                group = new PackageUnusedAppsGroup();
                break;

            case CALL_LOG_MISSED_CALLS:
                group = new CallLogMissedCallsGroup();
                break;
        }
        return group;
    }

    public String toJson() {
        Moshi moshi = new Moshi.Builder()
                .add(new DiagnosticsGroup.DiagnosticsGroupToJsonAdapter())
                .build();
        // Moshi needs the full List<DiagnosticsGroup> type so that each element goes through the
        // registered adapter and is written as its plain map contents.
        Type listMyData = Types.newParameterizedType(List.class, DiagnosticsGroup.class);
        JsonAdapter<List<DiagnosticsGroup>> adapter = moshi.adapter(listMyData);
        return adapter.toJson(groups);
    }

    public void run(Set<DiagnosticsType> toRun) throws InterruptedException {
        // Clearing first means results never mix with a previous run, even if this run is
        // interrupted part way.
        groups.clear();
        // Groups run in the iteration order of the given Set.
        for (final DiagnosticsType type : toRun) {
            DiagnosticsGroup group = createGroup(type);

            try {
                group.prepare(dataSource);
                groups.add(group);
            } catch (TimeoutException e) {
                // A timed-out group is dropped, not added, and the loop moves on to the next type.
                Logger.warn("Diagnostics", "Time out in diagnostics processing " + type.name());
            }

            // Interruption is checked after each group, so it stops the remaining types while
            // groups already added stay in the list.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Interrupted after " + type.name());
            }
        }
    }
}
