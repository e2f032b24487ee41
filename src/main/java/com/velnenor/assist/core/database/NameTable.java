/*
 * Inserts and queries names through the provider's Diagnostics uri, with one "name" column per
 * row.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract.Diagnostics;

import java.util.Set;

public class NameTable {

    private final ContentResolver resolver;

    public NameTable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Cursor queryNames(String[] columns, String selection, String[] arguments) {
        return resolver.query(Diagnostics.uri, columns, selection, arguments, null);
    }

    public void insertNames(Set<String> names) {
        // The array is sized from the set, so every slot is filled; each name becomes one row, all
        // rows go in one bulkInsert, and an empty set sends an empty array.
        ContentValues[] array = new ContentValues[names.size()];
        int i = 0;
        for (String name : names) {
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            array[i++] = cv;
        }

        resolver.bulkInsert(Diagnostics.uri, array);
    }
}
