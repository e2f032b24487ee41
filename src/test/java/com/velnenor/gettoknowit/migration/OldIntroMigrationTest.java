/*
 * Robolectric test of copying the old intro app's preferences at boot. row inserts key, Java type
 * name and text value through MigrationContract.CONTENT_URI into OldIntroMigrationProvider. boot
 * hands a boot-completed intent to EntryPointStatusReceiver, builds the CallbackService it started
 * and waits until the service stops itself. The test then checks four outcomes. The String,
 * Integer, Long, Boolean and Float rows must land in the default shared preferences with their
 * types, and the Double row must be skipped. The provider must be empty, and the old package
 * disabled. Finally, a second boot with a new row must change nothing.
 */
package com.velnenor.gettoknowit.migration;

import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.app.ui.entrypoint.EntryPointStatusReceiver;
import com.velnenor.contribution.migration.MigrationContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldIntroMigrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The type column holds the class name, such as java.lang.Integer for Integer.class. The value
     * is always text, and the assertions expect it converted to that type, so "3" becomes the int
     * 3.
     */
    private void row(String key, Class<?> type, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("type", type.getName());
        values.put("value", value);
        app.getContentResolver().insert(MigrationContract.CONTENT_URI, values);
    }

    /** The boot broadcast, which the app's receiver hands to its callback service. */
    private void boot() throws Exception {
        // onReceive is called directly rather than through a broadcast. The receiver is expected
        // to start the service, and getNextStartedService takes that intent; it is null if nothing
        // was started.
        new EntryPointStatusReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        CallbackService service = Robolectric.buildService(CallbackService.class, start).create()
                .startCommand(0, 1).get();
        // The service works through its intents on its own thread and stops when done.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void oldIntroPreferencesAreCopiedAndOldAppClearedAndDisabled() throws Exception {
        // The old package is installed so that its enabled setting can be checked after the
        // migration.
        PackageInfo oldApp = new PackageInfo();
        oldApp.packageName = "com.velnenor.gettoknowit";
        shadowOf(app.getPackageManager()).installPackage(oldApp);
        // Registering under the provider's own authority lets the contract URI reach it.
        Robolectric.setupContentProvider(OldIntroMigrationProvider.class,
                OldIntroMigrationProvider.AUTHORITY);
        row("previous_phone", String.class, "ios");
        row("card_assist", Integer.class, "3");
        row("analytics_time_zero", Long.class, "1500000000000");
        // The Boolean value is written in capitals, and the assertion below still expects true.
        row("business_user", Boolean.class, "TRUE");
        row("scale", Float.class, "1.5");
        row("ignored", Double.class, "2.0");

        boot();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("ios", prefs.getString("previous_phone", null));
        assertEquals(3, prefs.getInt("card_assist", 0));
        assertEquals(1500000000000L, prefs.getLong("analytics_time_zero", 0));
        assertTrue(prefs.getBoolean("business_user", false));
        // A delta of 0 requires exactly 1.5, which a float represents exactly.
        assertEquals(1.5f, prefs.getFloat("scale", 0), 0);
        // A Double row is not copied; shared preferences have no double type.
        assertFalse(prefs.contains("ignored"));
        ContentResolver resolver = app.getContentResolver();
        // After the migration the provider holds no rows.
        try (Cursor cursor = resolver.query(MigrationContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.velnenor.gettoknowit"));

        // Once disabled, a later boot copies nothing.
        row("previous_phone", String.class, "xperia");
        // The old package is now disabled, so this boot copies nothing and previous_phone stays
        // "ios" instead of "xperia".
        boot();
        assertEquals("ios", prefs.getString("previous_phone", null));
    }
}
