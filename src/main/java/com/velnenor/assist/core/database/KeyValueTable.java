/*
 * Stores string settings by key through the PrefsTable provider uri, with nested helpers that give
 * typed access. Numbers are kept as decimal strings and booleans as "1" or "0", and most numeric
 * getters fall back to a default when a value is missing or unparsable. Debug helpers return
 * stored overrides only on debuggable builds and notify observers when they change them. Device
 * age adds up the gaps between successive recordings, ignoring gaps that are zero, negative, or a
 * week or longer.
 */
package com.velnenor.assist.core.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.UxVersion;
import com.velnenor.assist.provider.ProcessContract.AppProfile;
import com.velnenor.assist.provider.ProcessContract.PrefsTable;
import com.velnenor.assist.provider.ProcessContract.UxConfig;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.DebugBuild;
import com.velnenor.assist.util.NumberParser;
import com.velnenor.assist.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class KeyValueTable {

    private final ContentResolver resolver;

    public KeyValueTable(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Helper class for typical device age information in the key-value table.
     */
    public static class DeviceAgeSettings {

        /**
         * Upper bound on one counted gap: 7 days, which is 604,800,000 ms.
         */
        private final static long maxAgeMillis = TimeUnit.DAYS.toMillis(7);

        public static long getDeviceAgeElapsed(KeyValueTable keyValueTable) {
            String millis = keyValueTable.getValue("device-age-elapsed");
            return NumberParser.parseLongOrDefault(millis, 0L);
        }

        public static long getDeviceAgeTimestamp(KeyValueTable keyValueTable) {
            String millis = keyValueTable.getValue("device-age-timestamp");
            return NumberParser.parseLongOrDefault(millis, 0L);
        }

        /**
         * Each call measures the time since the timestamp stored by the previous call and, if it
         * is in range, adds it to the running total.
         */
        public static void recordDeviceAge(KeyValueTable keyValueTable) {
            long timestamp = TimeUtils.nowMillis();
            String lastTimeStr = keyValueTable.getValue("device-age-timestamp");
            long lastTimestamp = NumberParser.parseLongOrDefault(lastTimeStr, 0L);
            long deltaTimeMillis = timestamp - lastTimestamp;
            // Example: a stored timestamp of 1,000 and a current time of 4,600 give a delta of
            // 3,600, so elapsed grows by 3,600. A clock moved backwards (delta 0 or less) or a gap
            // of 7 days or more is not counted.
            if (deltaTimeMillis > 0 && deltaTimeMillis < maxAgeMillis) {
                String totalDeltaStr = keyValueTable.getValue("device-age-elapsed");
                long totalDeltaMillis = NumberParser.parseLongOrDefault(totalDeltaStr, 0L);
                totalDeltaMillis += deltaTimeMillis;
                // Both keys go in one insert, so the total and its timestamp are written together.
                keyValueTable.putPairs(
                        new String[] { "device-age-elapsed", "device-age-timestamp" },
                        new String[] { String.valueOf(totalDeltaMillis),
                                String.valueOf(timestamp) });
            } else {
                // delta out of range: only store the new timestamp
                keyValueTable.setValue("device-age-timestamp", String.valueOf(timestamp));
            }
        }
    }

    /**
     * Helper class for user consent related information.
     */
    public static class UserConsentSettings {

        public static ConsentState getUserConsent(KeyValueTable keyValueTable) {
            // A missing key passes null to ConsentState.fromValue.
            return ConsentState.fromValue(keyValueTable.getValue("user-consent-state"));
        }

        public static void setUserConsent(KeyValueTable keyValueTable, ConsentState userConsent) {
            // userConsent must not be null, because toString is called on it.
            keyValueTable.setValue("user-consent-state", userConsent.toString());
        }
    }

    /**
     * Helper class for sample upload settings.
     */
    public static class SampleSettings {
        public static int getSampleRate(KeyValueTable keyValueTable) {
            String rateStr = keyValueTable.getValue("data_platform-upload-sample-rate");
            // -1 is the default handed to parseIntOrDefault for a missing or unparsable rate.
            return NumberParser.parseIntOrDefault(rateStr, -1);
        }

        public static void setSampleRate(KeyValueTable keyValueTable, int rate) {
            keyValueTable.setValue("data_platform-upload-sample-rate", String.valueOf(rate));
        }

        public static void setSampleEnabled(KeyValueTable keyValueTable, boolean enabled) {
            keyValueTable.setValue("data_platform-upload-sample-enabled", enabled ? "1" : "0");
        }

        public static boolean isSampleEnabled(KeyValueTable keyValueTable) {
            // Only the exact string "1" counts as enabled; a missing key reads as disabled.
            return "1".equals(keyValueTable.getValue("data_platform-upload-sample-enabled"));
        }
    }

    /**
     * Tips related settings stored as key-value pairs.
     */
    public static class TipsSettings {

        public static int getTestGroup(KeyValueTable keyValueTable) {
            String value = keyValueTable.getValue("test-group");
            // Unlike the NumberParser getters, a stored non-numeric value makes Integer.parseInt
            // throw NumberFormatException; only a missing key gives 0.
            return value == null ? 0 : Integer.parseInt(value);
        }

        public static void setTestGroup(KeyValueTable keyValueTable, int group) {
            keyValueTable.setValue("test-group", String.valueOf(group));
        }

        public static void setTipsEnabled(KeyValueTable keyValueTable, boolean enabled) {
            keyValueTable.setValue("settings-tips-enabled", enabled ? "1" : "0");
        }

        /**
         * A missing value means enabled unless CTA is installed, and "0" means disabled. Any other
         * stored value, including "1", counts as enabled without CTA being checked.
         */
        public static boolean isTipsEnabled(KeyValueTable keyValueTable, Context context) {
            boolean result = true;
            String value = keyValueTable.getValue("settings-tips-enabled");
            if (value == null) {
                if (CtaDetector.isCtaInstalled(context)) {
                    result = false;
                }
            } else if ("0".equals(value)) {
                result = false;
            }
            return result;
        }
    }

    private void putPairs(String[] keys, String[] values) {
        ContentValues cv = new ContentValues();
        // values must be at least as long as keys, or the loop throws
        // ArrayIndexOutOfBoundsException; extra values are ignored, and all pairs are sent in one
        // ContentValues.
        for (int i = 0; i < keys.length; ++i) {
            cv.put(keys[i], values[i]);
        }
        resolver.insert(PrefsTable.uri, cv);
    }

    public String getValue(String key) {
        try (Cursor cursor = resolver.query(PrefsTable.uri, new String[] { "value" },
                "key=?", new String[] { key }, null, null)) {
            // A null cursor and a missing row both read as an unset key.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndexOrThrow("value");
            return cursor.getString(columnIndex);
        }
    }

    public void setValue(String key, String value) {
        ContentValues cv = new ContentValues();
        // The key is used as the ContentValues column name, and a null value is passed as null
        // under that key.
        cv.put(key, value);
        resolver.insert(PrefsTable.uri, cv);
    }

    /**
     * Helper class with typical app debug settings stored in the key-value table.
     */
    public static class DebugSettings {

        public static BuildChannel getDebugAppProfile(KeyValueTable keyValueTable) {
            // Non-debuggable builds ignore any stored override.
            if (!DebugBuild.isDebuggable()) {
                return BuildChannel.current();
            }

            String value = keyValueTable.getValue("debug-app-profile");
            BuildChannel profile = BuildChannel.fromLabel(value);
            // An unknown or missing label also falls back to the current channel.
            if (profile == null) {
                profile = BuildChannel.current();
            }
            return profile;
        }

        /**
         * Forces the app profile on debuggable builds only.
         * A null profile clears the stored value.
         */
        public static void setDebugAppProfile(ContentResolver resolver,
                KeyValueTable keyValueTable, BuildChannel profile) {

            if (DebugBuild.isDebuggable()) {
                // A null profile writes a null value; on non-debuggable builds neither the write
                // nor the notification happens.
                keyValueTable.setValue("debug-app-profile",
                                       profile != null ? profile.getLabel() : null);
                // notify observers of change in app profile
                resolver.notifyChange(AppProfile.uri, null);
            }
        }

        /**
         * Forces the ux config on debuggable builds only.
         * A null config clears the stored value.
         */
        public static void setDebugUxConfig(ContentResolver resolver,
                KeyValueTable keyValueTable, UxVersion uxConfig) {

            if (DebugBuild.isDebuggable()) {
                keyValueTable.setValue("debug-ux-config",
                                       uxConfig != null ? uxConfig.getValue() : null);
                // notify observers of change in ux config
                resolver.notifyChange(UxConfig.uri, null);
            }
        }

        public static UxVersion getDebugUxConfig(KeyValueTable keyValueTable) {
            if (!DebugBuild.isDebuggable()) {
                return UxVersion.current();
            }

            String value = keyValueTable.getValue("debug-ux-config");
            UxVersion uxConfig = UxVersion.fromValue(value);
            // As with the app profile, a missing value, or one that UxVersion.fromValue cannot
            // map, yields the current config.
            return uxConfig != null ? uxConfig : UxVersion.current();
        }
    }

    /**
     * Helper class for cloud manifest data in the key-value table.
     */
    public static class CloudManifestSettings {

        public static String getManifestEtag(KeyValueTable keyValueTable) {
            // The raw stored etag, or null if none has been saved.
            return keyValueTable.getValue("cloud-manifest-etag");
        }

        public static void setRequiredMinAppVersion(KeyValueTable keyValueTable,
                                                    int minimumAppVersion) {
            keyValueTable.setValue("cloud-required-min-app-version",
                                   String.valueOf(minimumAppVersion));
        }

        public static void setManifestTimestamp(KeyValueTable keyValueTable, long timestamp) {
            keyValueTable.setValue("cloud-manifest-timestamp", String.valueOf(timestamp));
        }

        public static void setManifestEtag(KeyValueTable keyValueTable, String etag) {
            keyValueTable.setValue("cloud-manifest-etag", etag);
        }

        public static long getManifestTimestamp(KeyValueTable keyValueTable) {
            String timestamp = keyValueTable.getValue("cloud-manifest-timestamp");
            // 0 is the default for a missing or unparsable timestamp.
            return NumberParser.parseLongOrDefault(timestamp, 0);
        }

        public static int getRequiredMinAppVersion(KeyValueTable keyValueTable) {
            String minimumAppVersion =
                    keyValueTable.getValue("cloud-required-min-app-version");
            // 0 is the default when no minimum has been stored or the stored value does not parse.
            return NumberParser.parseIntOrDefault(minimumAppVersion, 0);
        }
    }
}
