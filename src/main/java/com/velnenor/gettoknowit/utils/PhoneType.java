package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Known phone types a user may have had before.
 */
public enum PhoneType {
    /**
     * The labels are stored in preferences and sent to Xperia Tips, so changing one makes stored
     * values unreadable.
     */
    ANDROID("android"), IOS("ios"), OTHER("other"), XPERIA("xperia");

    private final String label;

    PhoneType(String label) {
        this.label = label;
    }

    /**
     * Reads which phone type was chosen during onboarding.
     *
     * @param context Context for SharedPreferences.
     *
     * @return The phone type, or null if no phone type has been chosen.
     */
    public static PhoneType getPreviousPhone(Context context) {
        String phoneName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "previous_phone", null);

        PhoneType phoneType = null;

        for (PhoneType type : PhoneType.values()) {
            // A missing preference (null) or an unknown stored label matches nothing, so null is
            // returned.
            if (type.label.equals(phoneName)) {
                phoneType = type;
                break;
            }
        }

        return phoneType;
    }

    /**
     * Sets the choice of what type of phone this user had before.
     *
     * @param context Context for SharedPreferences
     * @param phoneType The phone the user has chosen to have had as previous personal device
     */
    public static void setPreviousPhone(Context context, PhoneType phoneType) {
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                "previous_phone", phoneType.label).apply();

        // Also mirrored to Xperia Tips in the background.
        XperiaTipsWriter.writePreviousPhone(context, phoneType);
    }

    public String getLabel() {
        return label;
    }
}
