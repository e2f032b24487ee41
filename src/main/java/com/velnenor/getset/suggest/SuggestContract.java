package com.velnenor.getset.suggest;

import android.net.Uri;

/**
 * Content URIs of the Getset info provider.
 */
public final class SuggestContract {

    /**
     * The Uris related to the Actions table.
     */
    public static class Actions{
        /**
         * The content uri for Actions table
         */
        public static final Uri ACTIONS_URI = Uri.parse("content://com.velnenor.getset.info/actions");
        /**
         * The Uris related to the Action data table.
         */
        public static class ActionData {
            /**
             * The content uri for Action Data Uri
             */
            public static final Uri DATA_URI = Uri.parse("content://com.velnenor.getset.info/actions/data");
        }
    }

}
