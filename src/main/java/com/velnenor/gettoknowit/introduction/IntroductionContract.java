package com.velnenor.gettoknowit.introduction;

import android.net.Uri;

/**
 * Defines the URIs used to retrieve data from this content provider.
 */
public final class IntroductionContract {
    /**
     * Authority-only URI. IntroductionUriMatcher maps it to DEFAULT, which exposes every column.
     */
    public static final Uri CONTENT_URI
            = Uri.parse("content://com.velnenor.gettoknowit.introduction");

    /**
     * Built from CONTENT_URI, so it must stay declared after it. Static fields initialise in
     * textual order.
     */
    private static final String BASE_PATH = CONTENT_URI + "/";

    public static class UserProfile {
        public static final Uri CONTENT_URI = Uri.parse(
                BASE_PATH + "user_profile");
    }
}
