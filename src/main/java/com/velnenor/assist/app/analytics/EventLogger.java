/*
 * Records analytics events as JSON and hands them to a background store. init must run first: it
 * keeps the application context and sets the shared enabled flag, and until then every log method
 * does nothing. Each nested event class checks its mandatory fields, builds a JSONObject with an
 * event_type and a formatted timestamp, and passes it to saveEvent, which finishes the work on a
 * thread-pool thread. There an event is kept only when sampling is enabled in the key-value table;
 * it gets a country code and the current config names, then goes to the data blob table.
 */
package com.velnenor.assist.app.analytics;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velnenor.assist.app.provider.probe.DataPlatformUtils;
import com.velnenor.assist.realtime.dao.ConfigNameDao;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.analytics.GaSettingReader;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventLogger {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Gate for every log method; false by default, so events logged before init are silently
     * ignored.
     */
    private static boolean enabled;

    /**
     * Logging is on only when the CTA check reports false and the GA setting reads exactly 1; any
     * other setting value disables it.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        enabled = !CtaDetector.isCtaOnly(context) &&
                (1 == GaSettingReader.readGaSetting(context));
    }

    /**
     * Builds a new formatter on each call rather than sharing a SimpleDateFormat, which is not
     * thread-safe. It uses the device's default time zone and appends that zone's offset.
     */
    private static String formatTimestamp(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                Locale.ENGLISH);
        Date resultDate = new Date(timeInMillis);
        return sdf.format(resultDate);
    }

    /**
     * Does nothing but log when init has not run or data is null. Otherwise the caller returns at
     * once and data is changed later on a worker thread, so callers must not reuse the object.
     */
    private static void saveEvent(long time, JSONObject data) {
        if (appContext == null) {
            Logger.debug("DataPlatform", "Could not save event Context is null");
        } else if (data == null) {
            Logger.debug("DataPlatform", "Could not save event is null");
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @SuppressLint("HardwareIds")
                @Override
                public void run() {
                    ContentResolver contentResolver = appContext.getContentResolver();
                    try {
                        KeyValueTable table = new KeyValueTable(contentResolver);
                        // Sampling is checked per event at save time, so a change to the setting
                        // affects events still queued.
                        if (KeyValueTable.SampleSettings.isSampleEnabled(table)) {
                            String countryCode = getCountryCode(appContext);
                            // A null code leaves country_code out of the JSON entirely.
                            if (countryCode != null) {
                                data.put("country_code", countryCode);
                            }
                            ConfigNameDao configNameDao = new ConfigNameDao(appContext
                                    .getContentResolver());
                            Set<String> configNames = configNameDao.getConfigNames();
                            // An empty config set is written as explicit JSON null rather than an
                            // empty array, so the configs key is always present.
                            if (!configNames.isEmpty()) {
                                JSONArray jArr = new JSONArray(configNames);
                                data.put("configs", jArr);
                            } else {
                                data.put("configs", JSONObject.NULL);
                            }

                            Logger.debug("DataPlatform", "saveEvent: " + data.toString());
                            DataBlobTable dataBlobTable = new DataBlobTable(appContext
                                    .getContentResolver());
                            DataPlatformUtils.storeRecord(dataBlobTable, time, data);
                        }
                    } catch (UnsupportedEncodingException | JSONException e) {
                        // Only encoding and JSON errors are caught here; the event is then lost
                        // with just a debug log.
                        Logger.debug("DataPlatform", "Error while trying to save event: " + e);
                    }
                }
            });
        }
    }

    /**
     * A null varargs array, a null field or a field whose toString is empty all throw. For example
     * category "" fails, while an enum value never does because its name is never empty.
     */
    private static void checkMandatoryFields(String event, Object... fields) {
        if (fields == null) {
            throw new IllegalArgumentException("Mandatory event field null or empty for event "
                    + "type: " + event);
        }

        for (Object field : fields) {
            if (field == null || field.toString().isEmpty()) {
                throw new IllegalArgumentException("Mandatory event field null or empty for event "
                        + "type: " + event);
            }
        }
    }

    private static String getCountryCode(Context context) {
        String countryCode = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {

            // Try to fetch the country code directly
            countryCode = tm.getSimCountryIso();

            // If not available, try to get the network country code
            if (TextUtils.isEmpty(countryCode) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // The network country is tried only when the SIM gives none and the phone is not
                // CDMA.
                countryCode = tm.getNetworkCountryIso();
            }

            if (!TextUtils.isEmpty(countryCode)) {
                // Normalised with a fixed locale, so "de" becomes "DE" whatever the device
                // language.
                countryCode = countryCode.toUpperCase(Locale.US);
            } else {
                // An empty string from both sources becomes null, so saveEvent omits the key.
                countryCode = null;
            }
        }
        return countryCode;
    }

    public static final class DebugEvent {
        public static void log(String category, String type, String action, String message) {
            if (enabled) {
                try {
                    // Only category is required; a null type, action or message is simply dropped
                    // from the JSON by put.
                    checkMandatoryFields("debug", category);
                    long timeInMillis = System.currentTimeMillis();

                    JSONObject debugObject = new JSONObject();
                    debugObject.put("event_type", "debug")
                            .put("timestamp_event", formatTimestamp(timeInMillis))
                            .put("category", category)
                            .put("type", type)
                            .put("action", action)
                            .put("message", message);

                    saveEvent(timeInMillis, debugObject);
                } catch (JSONException | IllegalArgumentException e) {
                    Logger.debug("DataPlatform", "Error while saving event: " + e);
                }
            }
        }
    }

    public static final class NotificationShowEvent {
        public static void log(String name, int showCount, long lastShown,
                long daysRunning, long nrDiscovered) {
            if (enabled) {
                try {
                    // Only name is checked; the numeric fields are always written, even when zero.
                    checkMandatoryFields("notification_show",
                            name);
                    long timeInMillis = System.currentTimeMillis();

                    JSONObject notificationShowObj = new JSONObject();
                    notificationShowObj.put("event_type",
                            "notification_show")
                            .put("timestamp_event",
                                    formatTimestamp(timeInMillis))
                            .put("name", name)
                            .put("show_count", showCount)
                            .put("last_shown", lastShown)
                            .put("days_running", daysRunning)
                            .put("nr_discovered", nrDiscovered);

                    saveEvent(timeInMillis, notificationShowObj);
                } catch (JSONException | IllegalArgumentException e) {
                    Logger.debug("DataPlatform", "Error while saving event: " + e);
                }
            }
        }
    }

    public static final class CloudEvent {
        public enum CloudStatus {
            OK,
            COMPLETION,
            ERROR,
            NETWORK_ERROR,
            STATUS_ERROR,
            CONTENT_ERROR,
            EXCEPTION
        }

        public static void log(CloudStatus status, String type, String error, String htmlResponse) {
            if (enabled) {
                try {
                    // Status and type are required, so a null status throws here before toString
                    // could fail below.
                    checkMandatoryFields("cloud", status, type);
                    long timeInMillis = System.currentTimeMillis();

                    JSONObject cloudObject = new JSONObject();
                    // The category is the lowercased enum name, e.g. NETWORK_ERROR becomes
                    // "network_error"; error goes under message and htmlResponse under value.
                    cloudObject.put("event_type", "cloud")
                            .put("timestamp_event", formatTimestamp
                                    (timeInMillis))
                            .put("category", status.toString().toLowerCase
                                    (Locale.ENGLISH))
                            .put("type", type)
                            .put("message", error)
                            .put("value", htmlResponse);

                    saveEvent(timeInMillis, cloudObject);
                } catch (JSONException | IllegalArgumentException e) {
                    Logger.debug("DataPlatform", "Error while saving event: " + e);
                }
            }
        }
    }

    public static final class UserInteractionEvent {
        public enum InteractionSource {
            CARD,
            NOTIFICATION,
            INBOX,
            OPTOUT,
            USERCONSENT
        }

        public static void log(InteractionSource category, String type, String action,
                String name, long days) {
            if (enabled) {
                try {
                    // Category and type are required because both are lowercased below and would
                    // otherwise throw a NullPointerException.
                    checkMandatoryFields("user_interaction",
                            category, type);
                    long timeInMillis = System.currentTimeMillis();

                    JSONObject uiEventObject = new JSONObject();
                    // Fields are renamed on the way out: type goes under action, action under
                    // data, days under hours_shown; USERCONSENT becomes "userconsent".
                    uiEventObject.put("event_type",
                            "user_interaction")
                            .put("timestamp_event", formatTimestamp
                                    (timeInMillis))
                            .put("category", category.toString()
                                    .toLowerCase(Locale.ENGLISH))
                            .put("action", type.toLowerCase(Locale.ENGLISH))
                            .put("data", action)
                            .put("name", name)
                            .put("hours_shown", days);

                    saveEvent(timeInMillis, uiEventObject);
                } catch (JSONException | IllegalArgumentException e) {
                    Logger.debug("DataPlatform", "Error while saving event: " + e);
                }
            }
        }
    }

    /**
     * Immutable record of one stored event: its time, a private copy of its bytes and an integer
     * kind.
     */
    public static class EventPayload {
        public final byte [] data;
        public final long timestamp;
        public final int kind;

        public EventPayload(long time, byte[] blob, int eventKind) {
            timestamp = time;
            // Copies the blob so later changes to the caller's array do not alter the payload; a
            // null blob throws at its length.
            data = new byte[blob.length];
            kind = eventKind;
            System.arraycopy(blob, 0, data, 0, blob.length);
        }
    }

}
