/*
 * Reads and writes the rows of the active-state table through a ContentResolver, converting
 * between rows and StateRecord objects. Reading builds a set from the name, timestamp and config
 * columns; saving flattens a map of types to record sets into rows sent in one bulk insert.
 */
package com.velnenor.assist.realtime.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.events.StateFactory;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.provider2.ProviderContract.TableUri;
import com.velnenor.assist.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveStateDao {

    private final ContentResolver resolver;

    public ActiveStateDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Set<StateRecord> getActiveStates() {
        // A null cursor leaves this empty, and a non-null cursor is closed by try-with-resources.
        Set<StateRecord> result = new HashSet<>();
        try (Cursor cursor = resolver.query(Uri.parse(TableUri.ACTIVE_STATE_TABLE_URI.uri), null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tagName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    StateType type = StateType.fromName(tagName);
                    // Rows whose name matches no StateType are logged and skipped before their
                    // other columns are read.
                    if (type == null) {
                        Logger.warn("ActiveStateTable", "Unrecognized tag " + tagName);
                    } else {
                        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                        String value = cursor.getString(cursor.getColumnIndexOrThrow("config"));
                        StateRecord state = StateFactory.create(type, timestamp, value);
                        // Records the factory could not build are dropped rather than failing the
                        // whole read.
                        if (state != null) {
                            result.add(state);
                        }
                    }
                }
            }
        }
        return result;
    }

    public void saveActiveStates(Map<StateType, Set<StateRecord>> activeStates) {
        List<ContentValues> contentValues = new ArrayList<>();
        for (Map.Entry<StateType, Set<StateRecord>> entry : activeStates.entrySet()) {
            if (entry.getValue().isEmpty()) {
                // A type without states is written with its name only
                ContentValues v = new ContentValues();
                v.put("name", entry.getKey().name);
                contentValues.add(v);
            } else {
                // Each record becomes its own row, named from the record's own type rather than
                // the map key. For example {A: {}, B: {r1, r2}} yields three rows: A alone, then
                // r1 and r2.
                for (StateRecord record : entry.getValue()) {
                    ContentValues v = new ContentValues();
                    v.put("name", record.type.name);
                    v.put("timestamp", record.timestamp);
                    v.put("config", record.data);
                    contentValues.add(v);
                }
            }
        }
        // An empty map sends an empty array.
        this.resolver.bulkInsert(Uri.parse(TableUri.ACTIVE_STATE_TABLE_URI.uri), contentValues.toArray(new ContentValues[0]));
    }
}
