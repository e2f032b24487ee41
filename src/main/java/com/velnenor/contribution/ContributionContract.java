package com.velnenor.contribution;

import android.net.Uri;

/**
 * Contract for the contribution content provider.
 */
public final class ContributionContract {

    /**
     * Contribution state
     */
    public static class State {

        /**
         * Uri for content provider
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.velnenor.getmore/contribution/state");
    }
}
