/*
 * Packages cached JSON records into an EventPayload and logs tip evaluation state as JSON.
 * buildPayload fetches device identifiers once, then stamps them onto every cached record read
 * newest first from a DataBlobTable. storeRecord is the matching write side, encoding a JSON
 * object as UTF-8 bytes. Identifier lookup in buildPayload and logging in sendEvaluation both run
 * only when user consent is granted or the feature is available.
 */
package com.velnenor.assist.app.provider.probe;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velnenor.assist.app.analytics.EventLogger.DebugEvent;
import com.velnenor.assist.app.analytics.EventLogger.EventPayload;
import com.velnenor.assist.app.util.FeatureAvailability;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.KeyValueTable.UserConsentSettings;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation.Failure;
import com.velnenor.assist.resources.Tip;

public final class DataPlatformUtils {

    @SuppressLint("HardwareIds")
    public static EventPayload buildPayload(Context context, DataBlobTable database)
            throws UnsupportedEncodingException, JSONException {
        // Get device ID's here so we don't need to get it for each record in cache
        final Uri XSCONTENTPROVIDER_URI =
                Uri.parse("content://com.velnenor.xperiaservices.provider/xperia_services_id");
        final String XSANDROIDID = "xs_android_id";
        final String XSGUID = "xs_guid";
        String androidId = null;
        String xsAndroidId = null;
        String xsGuid = null;

        Exception getIdsException = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            KeyValueTable cache = new KeyValueTable(contentResolver);
            // Identifiers are read only with consent or feature availability; otherwise all three
            // stay null.
            if (UserConsentSettings.getUserConsent(cache).isGranted()
                    || FeatureAvailability.isFeatureAvailable(context)) {
                androidId = Settings.Secure.getString(
                        contentResolver, Settings.Secure.ANDROID_ID);
                // The second pair of identifiers comes from the first row of a content provider,
                // queried only on Android O and later; a null cursor or an empty result leaves
                // them null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try (Cursor c = contentResolver.query(
                            XSCONTENTPROVIDER_URI, null, null, null, null)) {
                        if (c != null) {
                            if (c.moveToFirst()) {
                                xsAndroidId = c.getString(c.getColumnIndex(XSANDROIDID));
                                xsGuid = c.getString(c.getColumnIndex(XSGUID));
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any failure while reading identifiers is only logged at debug level, and the payload
            // is still built with whatever values were read before it.
            getIdsException = ex;
        }
        if (getIdsException != null) {
            Logger.debug("DataPlatformDbHelper", "Error while trying to get Android ID or XS Android ID/GUID: "
                    + getIdsException);
        }

        JSONArray items = new JSONArray();
        long timestamp = 0;
        // Rows arrive newest first, which the timestamp choice below relies on.
        try (Cursor cursor = database.queryRows(null, null, null, "timestamp" + " DESC")) {
            final int dataColumn = cursor.getColumnIndexOrThrow("data");
            final int timestampColumn = cursor.getColumnIndexOrThrow("timestamp");
            while (cursor.moveToNext()) {
                // If the newest row's timestamp is itself 0, the next row's value is taken
                // instead.
                if (timestamp == 0) {
                    // take timestamp from most recent record (they are ordered by timestamp)
                    timestamp = Long.parseLong(cursor.getString(timestampColumn));
                }

                byte[] data = cursor.getBlob(dataColumn);
                // Each blob must hold a UTF-8 JSON object; a malformed one throws JSONException
                // out of this method.
                JSONObject item = new JSONObject(new String(data, "UTF-8"));
                // With org.json, putting a null value removes the key, so records carry no
                // identifier field for any value that was not read.
                item.put("android_id", androidId);
                item.put("xs_android_id", xsAndroidId);
                item.put("xs_guid", xsGuid);
                items.put(item);
            }
        }
        // With no rows the payload has an empty blob, timestamp 0 and count 0; otherwise the blob
        // is the JSON array encoded as UTF-8.
        byte[] itemsBlob = items.length() == 0
                ? new byte[0]
                : items.toString().getBytes("UTF-8");
        return new EventPayload(timestamp, itemsBlob, items.length());
    }

    /**
     * Failure detail text is cut to its first 100 characters, so a 150-character detail keeps 100.
     * Scores and the enabled flag are written as strings, under "priority" and "relevance".
     */
    private static JSONObject buildEvaluationJson(
            List<Evaluation> evaluations, List<Tip> tipz)
            throws JSONException {

        JSONObject state = new JSONObject();
        JSONArray evaluationMessages = new JSONArray();
        for (Evaluation eval : evaluations) {
            JSONObject evaluationMessage = new JSONObject();
            evaluationMessage.put("name", eval.name);

            JSONArray failures = new JSONArray();
            for (Failure f : eval.failures) {
                String message = f.detail;
                // A null detail passes through unchanged, and because putting null removes the
                // key, that failure has no message field.
                if ((f.detail != null) && (f.detail.length() > 100)) {
                    message = f.detail.substring(0, 100);
                }
                JSONObject failure = new JSONObject()
                        .put("reason", f.category)
                        .put("message", message);
                failures.put(failure);
            }
            evaluationMessage.put("failures", failures);

            JSONArray messages = new JSONArray();
            // Every tip, here and in the tips list below, is written with the same four string
            // fields, with the enabled flag under releasable.
            for (Tip e : eval.messages) {
                JSONObject message = new JSONObject()
                        .put("name", e.getName())
                        .put("priority", String.valueOf(e.getPriority()))
                        .put("relevance", String.valueOf(e.getRelevance()))
                        .put("releasable", String.valueOf(e.isEnabled()));

                messages.put(message);
            }
            evaluationMessage.put("messages", messages);

            JSONArray monitors = new JSONArray();
            for (EventType c : eval.monitors) {
                // Monitors are recorded only by their event type code.
                monitors.put(new JSONObject().put("name", c.getCode()));
            }
            evaluationMessage.put("monitors", monitors);

            evaluationMessages.put(evaluationMessage);
        }
        state.put("evaluation", evaluationMessages);

        JSONArray tips = new JSONArray();
        // The tips list is written beside the evaluations, independent of which tips any
        // evaluation mentions.
        for (Tip e : tipz) {
            JSONObject tip = new JSONObject()
                    .put("name", e.getName())
                    .put("priority", String.valueOf(e.getPriority()))
                    .put("relevance", String.valueOf(e.getRelevance()))
                    .put("releasable", String.valueOf(e.isEnabled()));

            tips.put(tip);
        }
        state.put("tips", tips);
        return state;
    }

    public static void sendEvaluation(
            Context context, KeyValueTable cache,
            List<Evaluation> eval, List<Tip> tipz) {

        // Without consent or feature availability nothing is built or logged.
        if (UserConsentSettings.getUserConsent(cache).isGranted()
                || FeatureAvailability.isFeatureAvailable(context)) {
            try {
                JSONObject state = buildEvaluationJson(eval, tipz);
                DebugEvent.log("app", "messages", "update", state.toString());

            } catch (JSONException ex) {
                // A JSON build failure is logged as a warning and not rethrown, so callers never
                // see it.
                Logger.warn(
                        "DataPlatformDbHelper",
                        "JSONException " + ex.getMessage());
            }
        }
    }


    public static void storeRecord(DataBlobTable database, long timestampSeconds, JSONObject item)
            throws UnsupportedEncodingException {
        // Stored bytes use UTF-8, the same encoding buildPayload decodes with.
        byte[] data = item.toString().getBytes("UTF-8");
        database.insertRecord(timestampSeconds, data);
    }
}
