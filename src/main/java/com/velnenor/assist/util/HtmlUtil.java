package com.velnenor.assist.util;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtil {

    /**
     * Method to parse string with HTML code and convert to android Spanned
     * @param html the string to parse
     * @return the Spanned format object, null if parsed string is null
     */
    public static Spanned fromHtml(String html) {
        // Same as fromHtmlWithImages with no image getter, so null input gives null.
        return fromHtmlWithImages(html, null);
    }

    /**
     * Method to parse string with HTML code and convert to android Spanned
     * @param html the string to parse, containing image ids
     * @param imageGetter if not null, this getter is set to parse specific image IDs
     * @return the Spanned format object, null if parsed string is null
     */
    public static Spanned fromHtmlWithImages(String html, Html.ImageGetter imageGetter) {
        if (html != null) {
            // Legacy mode is used with no custom tag handler.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            return null;
        }
    }
}
