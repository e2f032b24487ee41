/*
 * Looks up a phone number in the contacts and returns the ID of the first matching contact, or -1
 * when none matches.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.velnenor.assist.probe.rules.StringIndexer;

/**
 * Responsible for contact signals.
 */
public class ContactSignal implements StringIndexer {
    private final Context context;

    ContactSignal(Context context) {
        this.context = context;
    }

    @Override
    public int findContactId(String normalisedString) {
        // Encoding makes the number a single path segment, so "+1 555" becomes "%2B1%20555". Only
        // a null input gives null.
        String encoded = Uri.encode(normalisedString);
        if (encoded != null) {
            Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                encoded);
            try (Cursor c = context.getContentResolver().query(lookupUri,
                new String[] { BaseColumns._ID },
                null,
                null,
                null)) {
                if (null != c && c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(BaseColumns._ID));
                }
            }
        }
        // Reached on null input, when there is no cursor, or when no row matches.
        return -1;
    }
}
