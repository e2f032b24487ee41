/*
 * Exercises the database tables behind the app's content provider by writing through
 * DatabaseTables, DataBlobTable and NameTable and reading the rows back through the content
 * resolver. It also checks that the data-blob cache is capped at 600 records. A third test checks
 * that data in an old client's migration provider is moved into the app's tables on the first
 * migrate, after which the old client's preferences are emptied and its package is disabled. Each
 * test first calls Screens.provider(), then builds DatabaseTables over the application's resolver.
 */
package com.velnenor.assist.app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.util.Migration;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.NameTable;
import com.velnenor.contribution.migration.ClientMigrationContract;
import com.velnenor.getmore.client.migration.ClientMigrationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DefaultProcessProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private DatabaseTables tables;

    @Before
    public void setUp() {
        Screens.provider();
        tables = new DatabaseTables(resolver);
    }

    /**
     * Takes ownership of the cursor and closes it through try-with-resources after counting, so
     * callers can pass a fresh query result inline.
     */
    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    @Test
    public void everyTableOfBothDatabasesPersists() {
        tables.getKeyValueTable().setValue("test-group", "7");
        tables.getConfigTable().insertConfigs(Collections.singletonMap("album", new byte[] {1}));
        tables.getNameDao().insertNames(Collections.singleton("albumUsage"));
        tables.getNameTable().insertNames(Collections.singleton("callLogMissedCalls"));
        // Logged at timestamp 1000 with type 5, which is why queryEntries(5, 0L) below finds
        // exactly this one entry.
        tables.getEventLogDao().insertEntry(1000L, 5, "entry");
        DataBlobTable blobs = new DataBlobTable(resolver);
        // Two records at timestamps 100 and 200, so deleting by timestamp 100 later must leave
        // exactly one.
        blobs.insertRecord(100L, "{}".getBytes());
        blobs.insertRecord(200L, "{}".getBytes());
        tables.getFactTable().setValue("opt-out", "x");
        long id = tables.getHistoryTable().insertHistory("album", 1, null, 10L, 20L);
        // Thread id -2 is stored here and must read back unchanged from the thread_id column.
        tables.getHistoryTable().setThreadId(id, -2L);

        assertEquals("7", tables.getKeyValueTable().getValue("test-group"));
        try (Cursor configs = tables.getConfigTable().queryConfigs(null, null, null)) {
            assertTrue(configs.moveToFirst());
            assertEquals("album", configs.getString(configs.getColumnIndexOrThrow("name")));
        }
        assertEquals(1, count(tables.getNameDao().queryNames(null, null, null)));
        // A newly built NameTable still sees the name inserted through getNameTable, which shows
        // the row lives behind the resolver and not in the table object.
        assertEquals(1, count(new NameTable(resolver).queryNames(null, null, null)));
        assertEquals(1, count(tables.getEventLogDao().queryEntries(5, 0L)));
        assertEquals("x", tables.getFactTable().getValue("opt-out"));
        try (Cursor history = tables.getHistoryTable().queryHistory(null, "_id=" + id, null)) {
            assertTrue(history.moveToFirst());
            assertEquals(-2L, history.getLong(history.getColumnIndexOrThrow("thread_id")));
        }

        blobs.deleteByTimestamp(100L);
        assertEquals(1, count(blobs.queryRows(null, null, null, null)));
        tables.getEventLogDao().clearEntries();
        assertEquals(0, count(tables.getEventLogDao().queryEntries(5, 0L)));
    }

    @Test
    public void dataPlatformCacheTrimsOnlyTheExcessRecords() {
        DataBlobTable blobs = new DataBlobTable(resolver);
        for (int i = 0; i < 601; i++) {
            blobs.insertRecord(100L, "{}".getBytes());
        }
        assertEquals(600, count(blobs.queryRows(null, null, null, null)));
    }

    @Test
    public void oldClientDataIsMigratedOnFirstOpen() {
        PackageInfo oldClient = new PackageInfo();
        oldClient.packageName = "com.velnenor.getmore.client";
        oldClient.applicationInfo = new ApplicationInfo();
        oldClient.applicationInfo.packageName = oldClient.packageName;
        shadowOf(context.getPackageManager()).installPackage(oldClient);
        Robolectric.setupContentProvider(ClientMigrationProvider.class,
                ClientMigrationProvider.AUTHORITY);
        // The old key user-consent-personal-data with value 3 is expected to turn up as
        // user-consent-state with the same value 3.
        insert(ClientMigrationContract.PrefsContract.CONTENT_URI, "key", "user-consent-personal-data", "value", "3");
        // Notifications disabled in the old client (value 0) must leave tips disabled after
        // migration.
        insert(ClientMigrationContract.PrefsContract.CONTENT_URI, "key", "notifications-enabled", "value", "0");
        // The old message name abroad must map to xperiaActionsAbroad, its rejected notification
        // state to read = 1, and its timestamp 500 to history_timestamp 500, all in a single
        // history row.
        insert(ClientMigrationContract.HistoryContract.CONTENT_URI, "message_name", "abroad",
                "timestamp", "500", "notification_state", "rejected", "state", "1");
        insert(ClientMigrationContract.UserContract.CONTENT_URI, "name", "abroad", "key", "feedback",
                "value", "negative", "type", "message", "timestamp", "600");

        Migration.migrate(context);

        KeyValueTable keyValueTable = tables.getKeyValueTable();
        assertEquals("3", keyValueTable.getValue("user-consent-state"));
        assertFalse(KeyValueTable.TipsSettings.isTipsEnabled(keyValueTable, context));
        try (Cursor history = tables.getHistoryTable().queryHistory(null, null, null)) {
            assertTrue(history.moveToFirst());
            assertEquals("xperiaActionsAbroad", history.getString(history.getColumnIndexOrThrow("name")));
            assertEquals(1, history.getInt(history.getColumnIndexOrThrow("read")));
            assertEquals(500L, history.getLong(history.getColumnIndexOrThrow("history_timestamp")));
            assertEquals(1, history.getCount());
        }
        // After migration the old client's preferences provider returns no rows.
        assertEquals(0, count(resolver.query(ClientMigrationContract.PrefsContract.CONTENT_URI,
                null, null, null, null)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                context.getPackageManager().getApplicationEnabledSetting(oldClient.packageName));
    }

    /**
     * Takes alternating column names and values and stores every value as a string. An odd number
     * of arguments throws ArrayIndexOutOfBoundsException when keyValues[i + 1] is read.
     */
    private void insert(Uri uri, String... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        resolver.insert(uri, values);
    }
}
