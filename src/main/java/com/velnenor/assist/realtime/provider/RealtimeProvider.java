/*
 * Exposes the tables of one shared database, opened in onCreate through DatabaseHelper, under the
 * realtime authority. TableType ties each table path to a matcher code and a directory MIME type.
 * Every operation matches the Uri, turns the code back into a TableType and switches on it,
 * logging a warning for paths it does not handle. Active states are replaced in bulk from rows
 * grouped by state type. Config names and configs are replaced wholesale through update, and
 * contribution state is written through update as well. Contribution and monitor events take
 * single inserts, and all these tables are read through query.
 */
package com.velnenor.assist.realtime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.velnenor.assist.realtime.dao.SortOrder;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.realtime.provider.database.DatabaseHelper;
import com.velnenor.assist.util.codec.TokenReader;

import java.util.Map;
import java.util.Set;

/**
 * Realtime ContentProvider for the Realtime Tables.
 */
public class RealtimeProvider extends ContentProvider {

    static final String TAG = "RealtimeProvider";
    static final String AUTHORITY = "com.velnenor.assist.process.realtime";

    DatabaseHelper database;

    /**
     * MATCH_NONE carries code -1, the same code the matcher returns for no match, so fromCode
     * turns an unmatched Uri into MATCH_NONE and each switch lands in its default branch.
     */
    private enum TableType {
        MATCH_NONE(-1, null, null),
        MATCH_ACTIVE_STATE_TABLE(1, "ActiveStateTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.ActiveStateTable"),
        MATCH_CONFIG_NAME_TABLE(2, "ConfigNameTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.ConfigNameTable"),
        MATCH_CONFIG_TABLE(3, "ConfigTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.ConfigTable"),
        MATCH_CONTIRIBUTION_EVENT_TABLE(4, "ContributionEventTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.ContributionEventTable"),
        MATCH_CONTRIBUTION_STATE_TABLE(5, "ContributionStateTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.ContributionStateTable"),
        MATCH_MONITOR_EVENT_TABLE(6, "MonitorEventTable", "vnd.android.cursor.dir/com.velnenor.assist.process.realtime.MonitorEventTable");

        final public int code;
        final public String tableName;
        final public String mimeType;
        TableType(int code, String tableName, String mimeType) {
            this.code = code;
            this.tableName = tableName;
            this.mimeType = mimeType;
        }

        /**
         * Registers each table name as a path under AUTHORITY with its code, skipping MATCH_NONE
         * because it has no table name.
         */
        public static UriMatcher buildUriMatcher() {
            UriMatcher matcher = new UriMatcher(MATCH_NONE.code);

            for (TableType type : TableType.values()) {
                if( type != MATCH_NONE) {
                    matcher.addURI(AUTHORITY, type.tableName, type.code);
                }
            }
            return matcher;
        }

        /**
         * Returns null for -1, because MATCH_NONE has no MIME type, and for any code that no entry
         * carries.
         */
        public static String getMimeType(int code) {
            for (TableType type : TableType.values()) {
                if (code == type.code) {
                    return type.mimeType;
                }
            }
            return null;
        }

        public static TableType fromCode(int code) {
            for (TableType type : TableType.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return MATCH_NONE;
        }
    }

    private static final UriMatcher uriMatcher = TableType.buildUriMatcher();

    /**
     * Groups the rows by the state type named in each row and hands the whole map to replaceAll. A
     * row that lacks timestamp or config still adds its type, with an empty set. For example, two
     * rows named A with both keys and one row named B with only a name give a map of A with its
     * records and B with no records.
     */
    private int insertActiveStates(ContentValues[] values) {
        Map<StateType, Set<StateRecord>> activeStatesMap = new ArrayMap<>();
        StateRecord record;
        StateType type;
        Set<StateRecord> records;
        for (ContentValues value : values) {
            record = null;
            type = StateType.fromName(value.getAsString("name"));
            if(value.containsKey("timestamp") && value.containsKey("config")) {
                record = new StateRecord(type,
                        value.getAsLong("timestamp"),
                        value.getAsString("config"));
            }

            records = activeStatesMap.get(type);
            if (records == null) {
                records = new ArraySet<>();
                activeStatesMap.put(type, records);
            }

            if(record != null) {
                records.add(record);
            }
        }

        database.getActiveStateTable().replaceAll(activeStatesMap);

        // Counts every input row, including rows that produced no record.
        return values.length;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // Only the active-state table accepts bulk inserts; any other Uri logs a warning and
        // reports zero rows.
        TableType table = TableType.fromCode(uriMatcher.match(uri));
        switch (table) {
            case MATCH_ACTIVE_STATE_TABLE:
                return insertActiveStates(values);

            default:
                Logger.warn(TAG, "bulkInsert no match found for uri: " + uri);
                return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableType table = TableType.fromCode(uriMatcher.match(uri));

        int deleted = 0;
        switch (table) {
            case MATCH_CONTRIBUTION_STATE_TABLE:

                // With selectionArgs, the state table returns its own delete count. Without them,
                // the table is cleared and the method still returns 0, as do the three other
                // clearing branches.
                if(selectionArgs != null) {
                    deleted = database.getContributionStateTable().deleteState(selectionArgs);
                } else {
                    database.getContributionStateTable().clear();
                }
                break;

            case MATCH_ACTIVE_STATE_TABLE:
                database.getActiveStateTable().clear();
                break;

            case MATCH_MONITOR_EVENT_TABLE:
                database.getMonitorEventTable().clear();
                break;

            case MATCH_CONTIRIBUTION_EVENT_TABLE:
                database.getContributionEventTable().clear();
                break;

            default:
                Logger.warn(TAG, "Delete no match found for uri: " + uri);
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        // An unmatched Uri gets null, because -1 maps to MATCH_NONE and its null MIME type.
        return TableType.getMimeType(uriMatcher.match(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        TableType table = TableType.fromCode(uriMatcher.match(uri));

        switch (table) {
            case MATCH_MONITOR_EVENT_TABLE:
                database.getMonitorEventTable().insertEvent(
                        values.getAsInteger("tag"),
                        values.getAsLong("timestamp"),
                        values.getAsString("data"));
                break;
            case MATCH_CONTIRIBUTION_EVENT_TABLE:
                // The result is ignored.
                database.getContributionEventTable().addEvent(
                        values.getAsString("package"),
                        values.getAsString("name"),
                        values.getAsString("data"));
                break;
            // Passing a one-element array through bulkInsert means the replacement map holds only
            // this row's state type.
            case MATCH_ACTIVE_STATE_TABLE:
                // Insert is used to replace all active states.
                this.bulkInsert(uri, new ContentValues[]{values});
                break;

            // Inserting to these tables is not allowed.

            default:
                Logger.warn(TAG, "Insert no match found for uri: " + uri);
        }

        // Null is returned for every table, so callers never get a row Uri back.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Every table accessor used in this class goes through this one helper.
        database = new DatabaseHelper(getContext(),
                "assist_shared.db", 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        TableType table = TableType.fromCode(uriMatcher.match(uri));
        switch (table) {
            case MATCH_CONTRIBUTION_STATE_TABLE:
                cursor = database.getContributionStateTable().query(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_CONTIRIBUTION_EVENT_TABLE:
                cursor = database.getContributionEventTable().query(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_ACTIVE_STATE_TABLE:
                // Active-state and config queries ignore the caller's projection, selection,
                // arguments and sort order, and pass nulls for all of them.
                cursor = database.getActiveStateTable().query(null, null, null, null);
                break;

            case MATCH_MONITOR_EVENT_TABLE:
                try {
                    // For the monitor table, sortOrder carries a token whose first integer is
                    // passed to SortOrder.fromCode. If the token cannot be parsed, only a debug
                    // line is logged and the query returns null.
                    TokenReader reader = new TokenReader(sortOrder);
                    cursor = database.getMonitorEventTable().query(projection, selection, selectionArgs, SortOrder.fromCode(reader.nextInt()));
                } catch (TokenReader.TokenParseException e) {
                    Logger.debug(TAG, "Query failed to parse sortOrder: " + sortOrder);
                }
                break;

            case MATCH_CONFIG_NAME_TABLE:
                cursor = database.getConfigNameTable().getNames();
                break;

            case MATCH_CONFIG_TABLE:
                cursor = database.getConfigTable().query(null, null, null, null);
                break;

            default:
                Logger.warn(TAG, "Query no match found for uri: " + uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TableType table = TableType.fromCode(uriMatcher.match(uri));

        switch (table) {
            case MATCH_CONTRIBUTION_STATE_TABLE:
                // Contribution state is written through update rather than insert, using the
                // package, name and data values.
                database.getContributionStateTable().putState(
                        values.getAsString("package"),
                        values.getAsString("name"),
                        values.getAsString("data"));
                break;

            case MATCH_CONFIG_NAME_TABLE:
                // The values, not the keys, become the config names. Any value that is not a
                // String fails the cast with ClassCastException, and duplicate values collapse
                // into one name in the set.
                Set<String> names = new ArraySet<>();
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    names.add((String)entry.getValue());
                }
                database.getConfigNameTable().replaceAll(names);
                break;

            case MATCH_CONFIG_TABLE:
                // Each key becomes a config name mapped to its String value, and the whole map
                // replaces the stored configs.
                Map<String, String> configs = new ArrayMap<>();
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    configs.put(entry.getKey(), (String)entry.getValue());
                }
                database.getConfigTable().replaceAll(configs);
                break;

            default:
                Logger.warn(TAG, "Update no match found for uri: " + uri);
        }
        // Always reports 0 rows, even after a successful write.
        return 0;
    }
}
