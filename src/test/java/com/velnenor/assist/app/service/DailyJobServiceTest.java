/*
 * Runs one daily job against a local CloudServer and waits for the job to report that it has
 * finished. Before starting, the test installs the providers, gives the app a signature, enables
 * the analytics setting, points cloud-base-url at the server's port and stores one event record.
 * Afterwards it checks that the manifest etag and the device-age timestamp were stored, that the
 * record was uploaded once, and that it was removed from the data-blob table.
 */
package com.velnenor.assist.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.pm.Signature;
import android.database.Cursor;
import android.provider.Settings;

import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DailyJobServiceTest {

    @Test
    public void dailyJobSyncsRunsTheTasksUploadsAndFinishes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Screens.provider();
        RealtimeHost.installRealtimeProvider();
        // Installed apps are signed; this one with a key of no known platform.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0102")};
        // The system setting somc.google_analytics_enabled is set to 1 before the job runs, and
        // the job then uploads the stored event.
        Settings.System.putInt(context.getContentResolver(), "somc.google_analytics_enabled", 1);
        CloudServer server = new CloudServer(new File("stubs/com/velnenor/cloud/manifest.txt"));
        KeyValueTable keyValueTable = new KeyValueTable(context.getContentResolver());
        // start(0) returns the port the server is listening on, and that port goes into the base
        // URL the job reads.
        keyValueTable.setValue("cloud-base-url", "http://localhost:" + server.start(0));
        DataBlobTable records = new DataBlobTable(context.getContentResolver());
        // The record at timestamp 100 is what the server must receive, and what must be gone from
        // the table afterwards.
        records.insertRecord(100L, "{\"event_type\":\"debug\"}".getBytes(StandardCharsets.UTF_8));

        DailyJobService service = Robolectric.buildService(DailyJobService.class).create().get();
        try {
            // onStartJob returning true means the work carries on after the call. The loop polls
            // every 100 ms, up to 300 times (about 30 seconds), until the shadow reports
            // jobFinished.
            assertTrue(service.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
            for (int i = 0; i < 300 && !shadowOf(service).getIsJobFinished(); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Stops the server even if starting the job throws or the wait is interrupted.
            server.stop();
        }

        assertTrue(shadowOf(service).getIsJobFinished());
        assertNotNull(KeyValueTable.CloudManifestSettings.getManifestEtag(keyValueTable));
        assertNotNull(keyValueTable.getValue("device-age-timestamp"));
        // Exactly one upload, and it contains the stored debug event.
        assertEquals(1, server.getUploads().size());
        assertTrue(server.getUploads().get(0).contains("\"event_type\":\"debug\""));
        try (Cursor left = records.queryRows(null, "timestamp=100", null, null)) {
            assertEquals(0, left.getCount());
        }
    }
}
