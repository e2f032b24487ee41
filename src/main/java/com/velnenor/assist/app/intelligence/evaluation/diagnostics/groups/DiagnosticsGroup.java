/*
 * Base diagnostics group: a string-keyed map that is itself the JSON payload, tagged at
 * construction with the key of its type. Subclasses call this prepare before adding their own
 * values. The nested adapter lets Moshi write a group as its map entries.
 */
package com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups;

import android.support.v4.util.ArrayMap;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;
import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner.DiagnosticsType;
import com.velnenor.assist.probe.rules.Clock;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.Map;
import java.util.concurrent.TimeoutException;

public class DiagnosticsGroup extends ArrayMap<String, Object> {
    private static final long windowMillis = TimeUtils.MINUTE_MILLIS;

    /**
     * Null until prepare runs; prepare builds it from the locator's deadline clock with a
     * one-minute window.
     */
    private Clock.Deadline reader;

    /**
     * The "group" entry is set once here, so a serialized group looks like
     * {"group":"callLogMissedCalls","missedCalls":3}.
     */
    public DiagnosticsGroup(final DiagnosticsType groupType) {
        put("group", groupType.key);
    }

    public void prepare(ServiceLocator dataSource) throws TimeoutException {
        reader = new Clock.Deadline(dataSource.getDeadlineClock(), windowMillis);
    }


    public static class DiagnosticsGroupToJsonAdapter {
        @FromJson
        public DiagnosticsGroup fromJson(Map<String, Object> jsonValue) {
            return (DiagnosticsGroup) jsonValue;
        }

        /**
         * Returns the group itself, since it already is a Map, so its entries become the JSON
         * object fields.
         */
        @ToJson
        public Map<String, Object> toJson(DiagnosticsGroup value) {
            return value;
        }
    }
}
