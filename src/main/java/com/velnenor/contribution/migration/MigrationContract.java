package com.velnenor.contribution.migration;

import android.net.Uri;

/**
 * Contract for the migration content provider.
 */
public class MigrationContract {

    /**
     * Uri for the migration content provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.velnenor.gettoknowit.migration");
}
