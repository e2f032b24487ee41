/*
 * Maps URIs under the introduction authority to the integer codes that IntroductionProvider
 * switches on. The bare authority maps to DEFAULT, and the paths metadata, user_profile and
 * xperia_services map to their own codes. Any other URI gives UriMatcher.NO_MATCH (-1).
 */
package com.velnenor.gettoknowit.introduction.provider;

import android.content.UriMatcher;
import android.net.Uri;

public final class IntroductionUriMatcher {
    private static final UriMatcher URI_MATCHER
            = new UriMatcher(UriMatcher.NO_MATCH);

    static final int METADATA = 2;
    static final int USER_PROFILE = 3;

    static final int XPERIA_SERVICES = 4;

    static final int DEFAULT = 1;

    static {
        // A null path matches the authority with no path segments.
        URI_MATCHER.addURI("com.velnenor.gettoknowit.introduction", null, DEFAULT);
        URI_MATCHER.addURI("com.velnenor.gettoknowit.introduction",
                "metadata",
                METADATA);
        URI_MATCHER.addURI("com.velnenor.gettoknowit.introduction",
                "user_profile",
                USER_PROFILE);
        URI_MATCHER.addURI("com.velnenor.gettoknowit.introduction",
                "xperia_services",
                XPERIA_SERVICES);
    }

    static int match(Uri uri) {
        return URI_MATCHER.match(uri);
    }
}
