package com.velnenor.assist.probe.rules;

import android.service.notification.ZenModeConfig;

import java.util.Collection;

/**
 * An abstraction of a storage for "Do Not Disturb" settings.
 */
public interface ZenSettings {

    boolean hasOwnerInfo();

    boolean isLockScreenEnabled();

    boolean isDeviceSecure();

    String getSettingValue(String settingName);

    Collection<ZenRuleInfo> getRules();

    void putSettingInt(String key, int value);

    void putSettingString(String key, String value);

    String getSettingString(String key);

    /**
     * Labels for Zen modes and settings.
     */
    final class ZenModeLabels {

        /**
         * @param zenMode
         * @return a corresponding string label of the specified Zen mode.
         */
        public static String getModeLabel(int zenMode) {
            // Only modes 0-3 have their own labels. Any other value, including negatives, falls
            // back to "Off", the same as mode 0.
            String label;
            switch (zenMode) {
                case 0:
                    label = "Off";
                    break;
                case 1:
                    label = "Interruptions";
                    break;
                case 2:
                    label = "No Interruptions";
                    break;
                case 3:
                    label = "Alarms";
                    break;
                default:
                    label = "Off";
                    break;
            }
            return label;
        }

        /**
         * @param name
         * @return a string with a Content provider URI for the provided setting name.
         */
        public static String getSettingUri(String name) {
            // The name is appended as given, without any encoding, to the global settings URI.
            return "content://settings/global/" + name;
        }

    }

    /**
     * Information about a Zen rule.
     */
    final class ZenRuleInfo {

        /**
         * Immutable copy of a Zen rule's fields.
         */
        public final boolean enabled;

        public final boolean snoozing;

        public final String name;

        public final int zenMode;

        public final long creationTime;

        /**
         * Copies the five fields read from the platform ZenRule. Later changes to that rule are
         * not reflected here.
         */
        public ZenRuleInfo(ZenModeConfig.ZenRule rule) {
            this(rule.enabled, rule.snoozing, rule.name, rule.zenMode, rule.creationTime);
        }

        public ZenRuleInfo(boolean enabled, boolean snoozing, String name, int zenMode,
                long creationTime) {
            this.enabled = enabled;
            this.snoozing = snoozing;
            this.name = name;
            this.zenMode = zenMode;
            this.creationTime = creationTime;
        }
    }
}
