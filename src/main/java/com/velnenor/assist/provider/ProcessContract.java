/*
 * Builds the content URIs of a process-wide content provider, one per nested holder class, each
 * holding a single constant. Every constant is made once, when its holder class loads, by joining
 * the fixed provider authority with a table or resource path.
 */
package com.velnenor.assist.provider;

import android.net.Uri;

public class ProcessContract {

    /**
     * Joins by plain concatenation without escaping, so "appProfile" becomes the one segment after
     * the authority; a path containing a slash would add further segments.
     */
    private static Uri buildUri(String path) {
        return Uri.parse("content://com.velnenor.assist.process.default/" + path);
    }

    public static class AppProfile {
        public static final Uri uri = buildUri("appProfile");
    }

    public static class UxConfig {
        public static final Uri uri = buildUri("uxConfig");
    }

    public static class FactTable {
        public static final Uri uri = buildUri("factTable");
    }

    public static class MessagesTable {
        public static final Uri uri = buildUri("messagesTable");
    }

    public static class ProbeEventsTable {
            public static final Uri uri = buildUri("probeEventsTable");
    }

    public static class ProbeTable {
        public static final Uri uri = buildUri("probeTable");
    }

    public static class DataPlatformTable {
        public static final Uri uri = buildUri("dataPlatformTable");
    }

    public static class HistoryTable {
        public static final Uri uri = buildUri("historyTable");
    }

    public static class Migration {
        public static final Uri uri = buildUri("migration");
    }

    public static class PrefsTable {
        public static final Uri uri = buildUri("prefsTable");
    }

    public static class Diagnostics {
        public static final Uri uri = buildUri("diagnostics");
    }
}
