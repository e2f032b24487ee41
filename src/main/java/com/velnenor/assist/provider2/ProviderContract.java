/*
 * Maps each table of the realtime content provider to its content URI, so callers can name a table
 * by enum constant instead of repeating the authority and path text.
 */
package com.velnenor.assist.provider2;

public class ProviderContract {

    public enum TableUri {
        ACTIVE_STATE_TABLE_URI("content://com.velnenor.assist.process.realtime/ActiveStateTable"),
        CONFIG_NAME_TABLE_URI("content://com.velnenor.assist.process.realtime/ConfigNameTable"),
        CONFIG_TABLE_URI("content://com.velnenor.assist.process.realtime/ConfigTable"),
        CONTRIBUTION_EVENT_TABLE_URI("content://com.velnenor.assist.process.realtime/ContributionEventTable"),
        CONTRIBUTION_STATE_TABLE_URI("content://com.velnenor.assist.process.realtime/ContributionStateTable"),
        MONITOR_EVENT_TABLE_URI("content://com.velnenor.assist.process.realtime/MonitorEventTable");

        /**
         * Held as a plain string, not as a parsed Uri object.
         */
        public final String uri;

        TableUri(String s) {
            uri = s;
        }
    };

}
