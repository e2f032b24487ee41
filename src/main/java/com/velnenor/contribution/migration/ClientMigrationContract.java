package com.velnenor.contribution.migration;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the client migration content provider.
 */
public final class ClientMigrationContract {

    /**
     * Uri for the client migration content provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.velnenor.getmore.client.migration");

    /**
     * User preference settings
     */
    public static abstract class PrefsContract implements BaseColumns {

        /**
         * Uri for content provider
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ClientMigrationContract.CONTENT_URI, "prefs");
    }

    /**
     * User information
     */
    public static abstract class UserContract implements BaseColumns {

        /**
         * Uri for content provider
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ClientMigrationContract.CONTENT_URI, "user");
    }

    /**
     * History information
     */
    public static abstract class HistoryContract implements BaseColumns {

        /**
         * Uri for content provider
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ClientMigrationContract.CONTENT_URI, "history");
    }
}
