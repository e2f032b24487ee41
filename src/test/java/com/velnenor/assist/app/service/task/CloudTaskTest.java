/*
 * Syncs CloudTask against a local CloudServer that serves the manifest file with one line
 * rewritten per test, and checks what the sync stores in the tables. A supported app version gets
 * configs, probe names, diagnostics names, config names, the sample settings and the etag, and its
 * active states are cleared. A second sync with the stored etag keeps everything as it is. A
 * required version above the app's stores only that version. Each test must call startServer,
 * because tearDown stops the server unconditionally.
 */
package com.velnenor.assist.app.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.NameTable;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.dao.ConfigNameDao;
import com.velnenor.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CloudTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseTables tables;
    private CloudServer server;

    @Before
    public void setUp() {
        Screens.provider();
        RealtimeHost.installRealtimeProvider();
        tables = new DatabaseTables(context.getContentResolver());
    }

    @After
    public void tearDown() {
        // Throws NullPointerException if a test never called startServer.
        server.stop();
    }

    /**
     * Serves the stand-in's manifest with one line replaced.
     */
    private void startServer(String line, String replacement) throws Exception {
        // String.replace swaps every occurrence of the line, so the line passed in must appear
        // only where the change is wanted.
        String manifest = new String(Files.readAllBytes(
                Paths.get("stubs/com/velnenor/cloud/manifest.txt")), StandardCharsets.UTF_8);
        File data = folder.newFile();
        Files.write(data.toPath(), manifest.replace(line, replacement).getBytes(StandardCharsets.UTF_8));
        server = new CloudServer(data);
        tables.getKeyValueTable().setValue("cloud-base-url", "http://localhost:" + server.start(0));
    }

    private void sync() {
        // Runs the task synchronously on the test thread, with null as its second argument.
        new CloudTask(new AppContextHolder(context), null).call();
    }

    /**
     * Collects the name column of every stored config row.
     */
    private Set<String> configNames() {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = tables.getConfigTable().queryConfigs(new String[] {"name"}, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    @Test
    public void newManifestIsStoredAndAnUnchangedOneIsLeftAlone() throws Exception {
        // The request carries the app's version, which a lower requirement lets through.
        startServer("min_version 0", "min_version 4196000");
        ActiveStateDao activeStates = new ActiveStateDao(context.getContentResolver());
        Map<StateType, Set<StateRecord>> muted = Collections.singletonMap(StateType.MUTED_PHONE_STATE,
                Collections.singleton(new StateRecord(StateType.MUTED_PHONE_STATE, 1L, "")));
        // Saves one active muted-phone state so the test can check that a new manifest clears the
        // active states.
        activeStates.saveActiveStates(muted);
        assertEquals(1, activeStates.getActiveStates().size());

        sync();

        KeyValueTable keyValueTable = tables.getKeyValueTable();
        String etag = KeyValueTable.CloudManifestSettings.getManifestEtag(keyValueTable);
        // The stored etag keeps its surrounding double quotes, as HTTP entity tags have them.
        assertTrue(etag != null && etag.startsWith("\""));
        // Exactly album and chargeBattery, the configs this manifest provides.
        assertEquals(new HashSet<>(Arrays.asList("album", "chargeBattery")), configNames());
        try (Cursor probes = tables.getNameDao().queryNames(new String[] {"name"}, null, null)) {
            assertTrue(probes.moveToFirst());
            assertEquals("albumUsage", probes.getString(0));
        }
        try (Cursor diagnostics = new NameTable(context.getContentResolver())
                .queryNames(new String[] {"name"}, null, null)) {
            assertTrue(diagnostics.moveToFirst());
            assertEquals("callLogMissedCalls", diagnostics.getString(0));
        }
        assertEquals(Collections.singleton("reminders-default"),
                new ConfigNameDao(context.getContentResolver()).getConfigNames());
        assertTrue(activeStates.getActiveStates().isEmpty());
        // A sample rate of 100 is stored, and sampling is reported as enabled.
        assertEquals(100, KeyValueTable.SampleSettings.getSampleRate(keyValueTable));
        assertTrue(KeyValueTable.SampleSettings.isSampleEnabled(keyValueTable));

        // The stored etag makes the second fetch a 304, which keeps what is stored.
        tables.getConfigTable().insertConfigs(Collections.<String, byte[]>emptyMap());
        sync();
        assertTrue(configNames().isEmpty());
        assertEquals(etag, KeyValueTable.CloudManifestSettings.getManifestEtag(keyValueTable));
    }

    @Test
    public void tooOldAppStoresTheRequiredVersionOnly() throws Exception {
        // 9999999 is above the app's version, so the sync stores the requirement and nothing else.
        startServer("min_version 0", "min_version 9999999");

        sync();

        KeyValueTable keyValueTable = tables.getKeyValueTable();
        assertEquals(9999999, KeyValueTable.CloudManifestSettings.getRequiredMinAppVersion(keyValueTable));
        // isCompatible still answers true with this requirement stored.
        assertTrue(PlayStore.isCompatible(keyValueTable));
        // No etag is stored, so the next sync fetches the whole manifest again.
        assertNull(KeyValueTable.CloudManifestSettings.getManifestEtag(keyValueTable));
        assertTrue(configNames().isEmpty());
    }
}
