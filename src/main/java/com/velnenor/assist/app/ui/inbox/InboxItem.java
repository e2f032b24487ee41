/*
 * Holds one inbox card's data: its identity, title, time text, the intent it opens and its icon
 * resource, plus the mutable seen, checked and icon fields that CardAdapter changes while handling
 * taps and loading thumbnails.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Objects;

public class InboxItem {
    public final long id;
    public final long itemId;
    public final String key;
    public boolean seen;
    public boolean checked;
    public final CharSequence title;
    public final Intent intent;
    public final String timeText;
    public final int iconRes;
    /**
     * Set by CardAdapter from its thumbnail cache; null until a thumbnail has been loaded.
     */
    public Drawable icon;

    /**
     * Creates an InboxItem.
     */
    public InboxItem(
            long id,
            String key,
            long itemId,
            boolean seen,
            CharSequence title,
            int icon,
            boolean checked,
            Intent intent,
            String timeText) {
        // The argument order differs from the field order: key comes before itemId, and the icon
        // argument is a drawable resource id stored as iconRes.
        this.id = id;
        this.key = key;
        this.itemId = itemId;
        this.seen = seen;
        this.checked = checked;
        this.intent = intent;
        this.title = title;
        this.iconRes = icon;
        this.timeText = timeText;
    }

    @Override
    public boolean equals(Object compare) {
        boolean result = false;
        if (compare instanceof InboxItem) {
            InboxItem that = (InboxItem) compare;
            // Only key and seen count, so two items with the same key stop being equal once one is
            // seen; hashCode uses the same two fields.
            result = this.key.equals(that.key) && this.seen == (that.seen);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, seen);
    }
}
