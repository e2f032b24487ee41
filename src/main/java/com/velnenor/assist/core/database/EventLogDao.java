package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * Class for accessing and updating the event log entries.
 * Uses ContentProvider CRUD operations on a content URI.
 */
public class EventLogDao {

    private final ContentResolver resolver;

    public EventLogDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns entries for one tag since the given time. The selection is left null, so both values
     * reach the provider only as selection arguments.
     */
    public Cursor queryEntries(int tag, long sinceMillis) {
        // Provide selection arguments to the query.
        TokenWriter tagWriter = new TokenWriter();
        tagWriter.appendInt(tag);
        String tagString = tagWriter.build();

        TokenWriter sinceMillisWriter = new TokenWriter();
        sinceMillisWriter.appendLong(sinceMillis);
        String sinceMillisString = sinceMillisWriter.build();

        // Selection arguments are positional: the tag comes first, then the start time. Swapping
        // them changes the query.
        return resolver.query(
                ProcessContract.ProbeEventsTable.uri,
                null,
                null,
                new String[]{tagString, sinceMillisString},
                null);
    }

    /**
     * Removes all the entries of the event log.
     */
    public void clearEntries() {
        resolver.delete(ProcessContract.ProbeEventsTable.uri, null, null);
    }

    /**
     * Insert an entry into the event log.
     */
    public void insertEntry(long timeStamp, int tag, String data) {
        // These keys must match the column names the provider expects.
        final ContentValues values = new ContentValues();
        values.put("timestamp", timeStamp);
        values.put("tag", tag);
        values.put("data", data);

        // The URI of the new row that insert returns is ignored.
        resolver.insert(ProcessContract.ProbeEventsTable.uri, values);
    }
}
