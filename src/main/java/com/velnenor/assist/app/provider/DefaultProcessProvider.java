/*
 * Content provider that routes URIs under one authority to tables in two database helpers. A
 * backup database holds history and facts, and a local database holds prefs, messages, probes,
 * probe events, data-platform rows and diagnostics. Each operation maps the URI to a
 * ProcessUriMatch constant and switches on it, and unknown or unsupported paths throw
 * IllegalStateException. Both databases are created in onCreate only for the system user, and the
 * "migration" call opens both so their schema work runs.
 */
package com.velnenor.assist.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.velnenor.assist.app.provider.probe.AssistDatabase;
import com.velnenor.assist.app.provider.probe.MainDatabase;
import com.velnenor.assist.provider.ProcessContract;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.UserUtils;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;
import com.velnenor.assist.resources.Tip;

import java.util.Map;

public class DefaultProcessProvider extends ContentProvider {

    /**
     * Both helpers are set only when onCreate succeeds for the system user; otherwise they stay
     * null.
     */
    AssistDatabase backupDatabase;
    MainDatabase localDatabase;

    /**
     * Built once from the enum, so adding a constant there also registers its path.
     */
    private static final UriMatcher uriMatcher = ProcessUriMatch.buildMatcher();

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returns false without creating databases when there is no context or the caller is not
        // the system user.
        if (context == null || !UserUtils.isSystemUser(context)) {
            return false;
        }
        backupDatabase = new AssistDatabase(context, "assist_backup.db", 1);
        localDatabase = new MainDatabase(context, "assist_local.db", 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // fromCode turns UriMatcher.NO_MATCH into MATCH_NONE, so the switch never gets null and
        // unknown URIs reach default and throw.
        ProcessUriMatch match = ProcessUriMatch.fromCode(uriMatcher.match(uri));
        switch (match) {
            case MATCH_PREFS:
                cursor = localDatabase.getPref().query(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_MESSAGES:
                cursor = localDatabase.getMessage().queryMessages(projection, selection, selectionArgs);
                break;

            // selectionArgs[0] carries a TokenReader-encoded tag and selectionArgs[1] an encoded
            // timestamp; a parse failure is logged and the query returns a null cursor.
            case MATCH_PROBE_EVENTS: {
                try {
                    TokenReader tagReader = new TokenReader(selectionArgs[0]);
                    TokenReader timeReader = new TokenReader(selectionArgs[1]);

                    int tag = tagReader.nextInt();
                    long timestamp = timeReader.nextLong();
                    cursor = localDatabase.getProbeEvent().queryByTag(tag, timestamp);
                } catch (TokenReader.TokenParseException e) {
                    Logger.warn("DefaultProcessProvider", "Could not parse data: " + e.getMessage());
                }
            }
            break;

            case MATCH_PROBES:
                cursor = localDatabase.getProbe().query(projection, selection, selectionArgs);
                break;

            case MATCH_DATA_PLATFORM:
                cursor = localDatabase.getDataPlatform().query(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_HISTORY:
                cursor = backupDatabase.getHistory().queryHistory(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_FACTS:
                cursor = backupDatabase.getFact().query(projection, selection, selectionArgs, sortOrder);
                break;

            case MATCH_DIAGNOSTICS:
                cursor = localDatabase.getDiagnostics().query(projection, selection, selectionArgs);
                break;

            // Migration has no table; it is reached only through call, so it is rejected here like
            // an unknown path.
            case MATCH_MIGRATION:
            default:
                throw new IllegalStateException("Query unsupported Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return ProcessUriMatch.mimeTypeFor(uriMatcher.match(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The input URI is returned unless the history branch replaces it with the new row's URI.
        Uri inserted = uri;
        ProcessUriMatch match = ProcessUriMatch.fromCode(uriMatcher.match(uri));
        switch (match) {
            case MATCH_PREFS: {
                // Every ContentValues entry becomes one key/value pair; each value must be a
                // String or the cast throws ClassCastException.
                String[] keys = new String[values.size()];
                String[] vals = new String[values.size()];

                int i = 0;
                for (Map.Entry<String,Object> kv : values.valueSet()) {
                    keys[i] = kv.getKey();
                    vals[i] = (String) kv.getValue();
                    ++i;
                }

                localDatabase.getPref().putAll(keys, vals);
            }
            break;

            case MATCH_PROBES:
                // A single probe insert goes through bulkInsert as a one-element array, so it gets
                // the same replaceAll handling as a batch.
                bulkInsert(uri, new ContentValues[]{values});
                break;

            case MATCH_DATA_PLATFORM:
                localDatabase.getDataPlatform().insert(values.getAsLong("timestamp"), values.getAsByteArray("data"));
                break;

            case MATCH_PROBE_EVENTS:
                localDatabase.getProbeEvent().insert(
                        values.getAsLong("timestamp"),
                        values.getAsInteger("tag"),
                        values.getAsString("data"));
                break;

            case MATCH_HISTORY: {
                // The integer "type" column is converted back to a TipType before storing.
                long entryId = backupDatabase.getHistory().insertHistory(
                        values.getAsString("name"),
                        Tip.TipType.fromValue(values.getAsInteger("type")),
                        values.getAsString("config"),
                        values.getAsLong("message_timestamp"),
                        values.getAsLong("history_timestamp"));

                // The new row id is TokenWriter-encoded and appended after a "/" to the history
                // table URI, which becomes the return value.
                TokenWriter idWriter = new TokenWriter();
                idWriter.appendLong(entryId);
                inserted = Uri.withAppendedPath(
                        ProcessContract.HistoryTable.uri,
                        "/" + idWriter.build());
            }
            break;

            // Same key/value flattening as prefs, written to the fact table in the backup
            // database.
            case MATCH_FACTS: {
                String[] keys = new String[values.size()];
                String[] vals = new String[values.size()];

                int i = 0;
                for (Map.Entry<String,Object> kv : values.valueSet()) {
                    keys[i] = kv.getKey();
                    vals[i] = (String) kv.getValue();
                    ++i;
                }

                backupDatabase.getFact().putAll(
                        keys,
                        vals);
            }
            break;

            case MATCH_MIGRATION:
            default:
                throw new IllegalStateException("Insert unsupported Uri: " + uri);
        }
        return inserted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ProcessUriMatch match = ProcessUriMatch.fromCode(uriMatcher.match(uri));
        switch (match) {
            case MATCH_MESSAGES: {
                // Messages are keyed by name; if two entries in one batch share a name, the later
                // config replaces the earlier.
                Map<String,byte[]> keyValue = new ArrayMap<String, byte[]>();
                for (ContentValues msg : values) {
                    keyValue.put(msg.getAsString("name"), msg.getAsByteArray("config"));
                }
                localDatabase.getMessage().replaceAll(keyValue);
            }
            break;

            case MATCH_PROBES:
                localDatabase.getProbe().replaceAll(values);
                break;

            case MATCH_DIAGNOSTICS:
                localDatabase.getDiagnostics().replaceAll(values);
                break;

            case MATCH_MIGRATION:
            default:
                throw new IllegalStateException("bulkInsert unsupported Uri: " + uri);
        }
        // Returns 0 for every handled URI, whatever was written.
        return 0;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProcessUriMatch match = ProcessUriMatch.fromCode(uriMatcher.match(uri));
        switch (match) {

            case MATCH_MESSAGES:
                // A message update is routed through bulkInsert; selection and selectionArgs are
                // not used.
                bulkInsert(uri, new ContentValues[]{values});
                break;

            case MATCH_HISTORY:
                backupDatabase.getHistory().updateHistory(values, selection, selectionArgs);
                break;

            case MATCH_MIGRATION:
            default:
                throw new IllegalStateException("Update unsupported Uri: " + uri);
        }
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // "migration" is the only method accepted; any other name throws.
        switch(method) {
            case "migration":
            {
                // Opening both databases triggers their creation or upgrade
                backupDatabase.getReadableDatabase();
                localDatabase.getReadableDatabase();
                break;
            }

            default:
                throw new IllegalStateException("Call unsupported method: " + method);
        }
        // The migration call returns no result bundle.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ProcessUriMatch match = ProcessUriMatch.fromCode(uriMatcher.match(uri));
        switch (match) {
            case MATCH_HISTORY:
                backupDatabase.getHistory().deleteHistory(selection, selectionArgs);
                break;

            case MATCH_PROBE_EVENTS:
                // Clears every probe event; selection and selectionArgs are not used.
                localDatabase.getProbeEvent().clear();
                break;

            case MATCH_DATA_PLATFORM:
                try {
                    // selectionArgs[0] carries a TokenReader-encoded cutoff time; on a parse
                    // failure nothing is deleted and a warning is logged.
                    TokenReader reader = new TokenReader(selectionArgs[0]);
                    long timestamp = reader.nextLong();

                    localDatabase.getDataPlatform().deleteOlderThan(timestamp);
                } catch (TokenReader.TokenParseException e) {
                    Logger.warn("DefaultProcessProvider", "Could not parse data: " + e.getMessage());
                }
                break;

            case MATCH_FACTS:
                // Clears every fact; the selection arguments are not used.
                backupDatabase.getFact().clearAll();
                break;

            case MATCH_MIGRATION:
            default:
                throw new IllegalStateException("Delete unsupported Uri: " + uri);
        }
        // Returns 0 for every handled URI, whatever was removed.
        return 0;
    }

    /**
     * Each constant pairs a UriMatcher code with its path under the provider authority and its
     * MIME type. MATCH_NONE uses UriMatcher.NO_MATCH, so unmatched URIs map back to it.
     */
    private enum ProcessUriMatch {
        MATCH_NONE(UriMatcher.NO_MATCH, null, null),
        MATCH_FACTS(1, "factTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.factTable"),
        MATCH_MESSAGES(2, "messagesTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.messagesTable"),
        MATCH_PROBE_EVENTS(3, "probeEventsTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.probeEventsTable"),
        MATCH_PROBES(4, "probeTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.probeTable"),
        MATCH_DATA_PLATFORM(5, "dataPlatformTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.dataPlatformTable"),
        MATCH_HISTORY(6, "historyTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.historyTable"),
        MATCH_MIGRATION(7, "migration", "vnd.android.cursor.dir/com.velnenor.assist.process.default.migration"),
        MATCH_PREFS(8, "prefsTable", "vnd.android.cursor.dir/com.velnenor.assist.process.default.prefsTable"),
        MATCH_DIAGNOSTICS(9, "diagnostics", "vnd.android.cursor.dir/com.velnenor.assist.process.default.diagnostics");

        final int code;
        final String path;
        final String mimeType;

        ProcessUriMatch(int code, String path, String mimeType) {
            this.code = code;
            this.path = path;
            this.mimeType = mimeType;
        }

        /**
         * Registers every constant except MATCH_NONE under the authority; a URI with path
         * factTable then matches code 1, which fromCode turns into MATCH_FACTS.
         */
        static final UriMatcher buildMatcher() {
            UriMatcher matcher = new UriMatcher(MATCH_NONE.code);
            for (ProcessUriMatch match : ProcessUriMatch.values()) {
                if (match != MATCH_NONE) {
                    matcher.addURI("com.velnenor.assist.process.default", match.path, match.code);
                }
            }
            return matcher;
        }

        /**
         * Linear scan; NO_MATCH yields MATCH_NONE's null MIME type, and a code no constant has
         * also yields null.
         */
        public static String mimeTypeFor(int code) {
            for (ProcessUriMatch match : ProcessUriMatch.values()) {
                if (code == match.code) {
                    return match.mimeType;
                }
            }
            return null;
        }

        /**
         * Never returns null: any code not in the enum falls back to MATCH_NONE, which each
         * operation rejects.
         */
        public static ProcessUriMatch fromCode(int code) {
            for (ProcessUriMatch match : ProcessUriMatch.values()) {
                if (match.code == code) {
                    return match;
                }
            }
            return MATCH_NONE;
        }

    }

}
