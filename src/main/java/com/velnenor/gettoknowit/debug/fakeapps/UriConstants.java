/*
 * Holds one public static Uri field, uri, initialized to null.
 */
package com.velnenor.gettoknowit.debug.fakeapps;

import android.net.Uri;

public class UriConstants {

    public static final Uri uri = null;
}
