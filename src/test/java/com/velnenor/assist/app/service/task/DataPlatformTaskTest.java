/*
 * Checks that the data platform task uploads stored records to a local CloudServer and deletes
 * them only when the upload goes through. setUp seeds two JSON records, then each test calls
 * upload, which writes the server's settings file, starts the server, points the "cloud-base-url"
 * key at it and runs the task once on the test thread. The accepted case expects one upload
 * holding both records and an empty table afterwards. The refused case, with a 10-byte limit,
 * expects no upload and both records kept.
 */
package com.velnenor.assist.app.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.cloud.CloudServer;

import org.json.JSONArray;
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

@RunWith(RobolectricTestRunner.class)
public class DataPlatformTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBlobTable records;
    private CloudServer server;

    @Before
    public void setUp() {
        // Registers the provider before the table is built, so the two inserts below reach fresh,
        // empty databases.
        Screens.provider();
        records = new DataBlobTable(context.getContentResolver());
        records.insertRecord(100L, "{\"event_type\":\"debug\"}".getBytes(StandardCharsets.UTF_8));
        records.insertRecord(200L, "{\"event_type\":\"cloud\"}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // server is only assigned inside upload, so every test must call upload or this line
        // throws a NullPointerException.
        server.stop();
    }

    private void upload(String maxUploadBytes) throws Exception {
        File data = folder.newFile();
        // The server reads its limit from a one-line file of the form "max_upload_bytes N".
        Files.write(data.toPath(), ("max_upload_bytes " + maxUploadBytes).getBytes(StandardCharsets.UTF_8));
        server = new CloudServer(data);
        new KeyValueTable(context.getContentResolver())
                .setValue("cloud-base-url", "http://localhost:" + server.start(0));
        // call() runs the task to completion on this thread, so the uploads and the table can be
        // checked as soon as it returns.
        new DataPlatformTask(new AppContextHolder(context), null).call();
    }

    private int storedRecords() {
        // Null selection and projection arguments count every row, and try-with-resources closes
        // the cursor after the count.
        try (Cursor cursor = records.queryRows(null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void acceptedUploadDeletesTheRecords() throws Exception {
        upload("100000");

        assertEquals(1, server.getUploads().size());
        JSONArray uploaded = new JSONArray(server.getUploads().get(0));
        // The expected order puts the record inserted with 200L ahead of the one inserted with
        // 100L.
        assertEquals("cloud", uploaded.getJSONObject(0).getString("event_type"));
        assertEquals("debug", uploaded.getJSONObject(1).getString("event_type"));
        assertEquals(0, storedRecords());
    }

    @Test
    public void refusedUploadKeepsTheRecords() throws Exception {
        // Each seeded record is 22 bytes of JSON by itself, so a 10-byte limit is smaller than
        // even one record.
        upload("10");

        assertTrue(server.getUploads().isEmpty());
        assertEquals(2, storedRecords());
    }
}
