package com.velnenor.assist.app.contract;

import android.net.Uri;

/**
 * Contract class for providing access to the actions table.
 */
public final class ActionsContract {

    /**
     * Content URI of the actions table.
     */
    public static class Actions {
        /**
         * Points to the actions table of the com.velnenor.getset.info provider.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.velnenor.getset.info" +
                "/actions");
    }

}
