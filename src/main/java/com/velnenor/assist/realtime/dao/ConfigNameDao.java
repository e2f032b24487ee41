/*
 * Stores the set of config names in a provider table: reading collects the name column of every
 * row, writing packs the whole set into one update.
 */
package com.velnenor.assist.realtime.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.provider2.ProviderContract.TableUri;

import java.util.HashSet;
import java.util.Set;

public class ConfigNameDao {

    private final ContentResolver resolver;

    public ConfigNameDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Set<String> getConfigNames() {
        Set<String> result = new HashSet<>();
        try (Cursor cursor = resolver.query(Uri.parse(TableUri.CONFIG_NAME_TABLE_URI.uri), null, null, null, null)) {
            if (cursor != null) {
                // Looked up once before the loop, so a missing column throws even when there are
                // no rows.
                int index = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(index));
                }
            }
        }
        return result;
    }

    public void saveConfigNames(Set<String> configNames) {
        ContentValues contentValues = new ContentValues();
        int i = 0;
        // Each name is stored under its own numbered key
        for (String configName : configNames) {
            // Keys follow the set's iteration order, so {"a", "b"} may give name0=a, name1=b or
            // the reverse; an empty set sends empty values.
            contentValues.put("name" + i, configName);
            ++i;
        }
        this.resolver.update(Uri.parse(TableUri.CONFIG_NAME_TABLE_URI.uri), contentValues, null, null);
    }
}
