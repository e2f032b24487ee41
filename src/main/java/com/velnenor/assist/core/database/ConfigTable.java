/*
 * Writes and reads named configuration blobs through the provider's MessagesTable uri, each row
 * pairing a "name" with a "config" byte array.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract.MessagesTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigTable {

    private final ContentResolver resolver;

    public ConfigTable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Cursor queryConfigs(String[] columns, String selection, String[] arguments) {
        return resolver.query(MessagesTable.uri, columns, selection, arguments, null);
    }

    public void insertConfigs(Map<String, byte[]> configs) {
        // Each map entry becomes one row, and all rows go in a single bulkInsert; an empty map
        // sends an empty array, and names are unique because they are map keys.
        List<ContentValues> toInsert = new ArrayList<>(configs.size());
        for (Map.Entry<String, byte[]> entry : configs.entrySet()) {
            ContentValues cv = new ContentValues();
            cv.put("name", entry.getKey());
            cv.put("config", entry.getValue());
            toInsert.add(cv);
        }
        resolver.bulkInsert(MessagesTable.uri,
                toInsert.toArray(new ContentValues[toInsert.size()]));
    }
}
