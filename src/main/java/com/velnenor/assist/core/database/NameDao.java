package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract;

import java.util.Set;

/**
 * Class for accessing and updating the set of names.
 * Uses ContentProvider CRUD operations on a content URI.
 */
public class NameDao {

    private final ContentResolver resolver;

    public NameDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Passes the caller's projection and selection straight through, with no sort order.
     */
    public Cursor queryNames(String[] projection, String selection,
                             String[] selectionArgs) {
        return resolver.query(ProcessContract.ProbeTable.uri, projection, selection,
                selectionArgs, null);
    }

    /**
     * Inserts the input set into the name table.
     */
    public void insertNames(Set<String> names) {
        // The array is sized to the set, so each name fills exactly one slot. An empty set gives
        // an empty array.
        final ContentValues[] allValues = new ContentValues[names.size()];

        int index = 0;
        for (String name : names) {
            final ContentValues values = new ContentValues();
            values.put("name", name);
            allValues[index++] = values;
        }

        // All names go in one call. The inserted-row count it returns is ignored.
        resolver.bulkInsert(ProcessContract.ProbeTable.uri, allValues);
    }
}
