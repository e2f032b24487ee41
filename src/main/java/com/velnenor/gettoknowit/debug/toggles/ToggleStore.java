package com.velnenor.gettoknowit.debug.toggles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-Value store for feature toggles, keeping track of whether the features are enabled or not.
 */
public final class ToggleStore {
    /**
     * One map for the whole process, handed out by reference to every adapter. ConcurrentHashMap
     * rejects null keys and values.
     */
    private static final Map<String, Boolean> states;

    static {
        states = new ConcurrentHashMap<>();
    }

    static Map<String, Boolean> getStates() {
        return states;
    }

    /**
     * Puts the stored state of each flag into the map, so flags toggled before the process started
     * keep their state.
     */
    static void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (FeatureFlag flag : FeatureFlag.values()) {
            states.put(flag.toString(), prefs.getBoolean(flag.toString(), false));
        }
    }

    public static void persist(FeatureFlag key, boolean isChecked, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key.toString(), isChecked);
        // apply writes asynchronously and returns without waiting for the disk write.
        editor.apply();
    }
}
