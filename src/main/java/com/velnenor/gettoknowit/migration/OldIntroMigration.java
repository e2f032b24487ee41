package com.velnenor.gettoknowit.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.velnenor.assist.util.Logger;
import com.velnenor.contribution.migration.MigrationContract;

/**
 * Moves preferences out of the old get-to-know-it package, then clears and disables that package.
 */
public class OldIntroMigration {

  protected static final String TAG = "IntroductionMigration";

  /**
   * Copy the data from the preferences of the old introduction
   * and disable the old get-to-know-it package.
   * @param context A context.
   */
  public static void migrateOldIntroduction(final Context context) {
    PackageManager pm = context.getPackageManager();
    // Runs only while the old package is enabled. After it has been disabled, later calls do
    // nothing.
    if (isOldAppEnabled(pm)) {
      Logger.info(TAG, "Old get to know it is available");

      // Copy preferences from old introduction
      copyOldPreferences(context);

      // Disable old introduction
      disableOldIntroduction(context);
    }
  }

  /**
   * Check if old introduction is enabled in the package.
   * @param pm Package manager.
   * @return true if enabled, otherwise false.
   */
  public static boolean isOldAppEnabled(final PackageManager pm) {
    // The DEFAULT state also counts as enabled, because the package is not disabled.
    boolean isEnabled = true;
    try {
      // Throws IllegalArgumentException when the package is not installed, which is reported as
      // not enabled.
      int state = pm.getApplicationEnabledSetting("com.velnenor.gettoknowit");
      switch (state) {
        // Both can be considered enabled
        case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
        case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
          break;
        default:
          isEnabled = false;
          break;
      }
    } catch (IllegalArgumentException e) {
      // Package is not found on the phone
      isEnabled = false;
    }
    return isEnabled;
  }

  /**
   * Copy preferences from the old GTKI package.
   * In case we encounter any type we do not cover, we will log a warning entry.
   * @param context A context.
   */
  public static void copyOldPreferences(final Context context) {
    try (Cursor cursor = context.getContentResolver().query(MigrationContract.CONTENT_URI,
        null, null, null, null)) {
      // A null cursor means there is nothing to copy, and no preferences are written.
      if (cursor == null) {
        return;
      }

      // The variable names are crossed: typeIndex reads the "key" column and nameIndex reads
      // "type". The reads below pair them so each value is stored under its key.
      int typeIndex = cursor.getColumnIndexOrThrow("key");
      int nameIndex = cursor.getColumnIndexOrThrow("type");
      int valueIndex = cursor.getColumnIndexOrThrow("value");
      SharedPreferences.Editor edit
          = PreferenceManager.getDefaultSharedPreferences(context).edit();

      while (cursor.moveToNext()) {
        String type = cursor.getString(nameIndex);
        String name = cursor.getString(typeIndex);
        // Types are matched by boxed class name, such as "java.lang.Integer". A row of any other
        // type is logged and skipped.
        if (Integer.class.getName().equals(type)) {
          edit.putInt(name, cursor.getInt(valueIndex));
        } else if (Long.class.getName().equals(type)) {
          edit.putLong(name, cursor.getLong(valueIndex));
        } else if (String.class.getName().equals(type)) {
          edit.putString(name, cursor.getString(valueIndex));
        } else if (Boolean.class.getName().equals(type)) {
          // Booleans arrive as text; anything other than "true" (case ignored) becomes false.
          edit.putBoolean(name, Boolean.parseBoolean(cursor.getString(valueIndex)));
        } else if (Float.class.getName().equals(type)) {
          edit.putFloat(name, cursor.getFloat(valueIndex));
        } else {
          Logger.warn(TAG, "No match for " + type);
        }
      }

      // commit() writes synchronously, so the copied values are on disk before the old package's
      // data is cleared.
      edit.commit();
    }
  }

  /**
   * Will first clear data associated with the old introduction and then disable its package.
   * @param context A context.
   */
  public static void disableOldIntroduction(final Context context) {
    Logger.info(TAG, "Disable old introduction");

    // Clear its data
    try {
      // A failure here is only logged, so the package is still disabled.
      context.getContentResolver().call(MigrationContract.CONTENT_URI,
          "clear_app_data", null, null);
    } catch (Exception ex) {
      Logger.warn(TAG, "Failed to clear data for old introduction: " + ex);
    }

    // Wait before disabling the package
    SystemClock.sleep(2000);

    // Disable it
    try {
      // Runs after a two-second sleep that blocks the calling thread. Flags 0 omits DONT_KILL_APP,
      // so the old app is killed if it is running.
      context.getPackageManager().setApplicationEnabledSetting(
          "com.velnenor.gettoknowit", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    } catch (Exception ex) {
      Logger.warn(TAG, "Failed to disable old introduction: " + ex);
    }
  }
}
