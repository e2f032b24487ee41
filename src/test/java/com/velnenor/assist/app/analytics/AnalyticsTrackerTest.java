/*
 * Robolectric tests of the analytics path. The first test replays one dismissed tip notification
 * through Conversation.handleReply under each mix of sampling and the GA setting, then reads the
 * upload rows stored in DataBlobTable. The second sends a shown-notification event and reads the
 * values pushed into the Tag Manager data layer.
 */
package com.velnenor.assist.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DataBlobTable;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.util.TimeUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Records are written on the AsyncTask pool; waits until it has been idle twice in a row.
     */
    private static void awaitStored() throws InterruptedException {
        // Idle means no running task and an empty queue. The counter resets whenever the pool is
        // busy, so a short gap between two tasks is not taken for the end. After 100 checks of 50
        // ms, about 5 s, it returns either way and the assertions decide.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int idleChecks = 0;
        for (int i = 0; i < 100 && idleChecks < 2; i++) {
            Thread.sleep(50);
            idleChecks = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks + 1 : 0;
        }
    }

    @Test
    public void repliesAreStoredForUploadOnlyWhenSamplingAndTheGaSettingAllow() throws Exception {
        // Set up before the tables are built on the resolver.
        Screens.provider();
        DatabaseTables tables = new DatabaseTables(resolver);
        // Shown three hours ago, which the stored record must report as hours_shown 3.
        long shownAt = TimeUtils.nowMillis() - 3 * TimeUtils.HOUR_MILLIS;
        long id = tables.getHistoryTable().insertHistory("album", Tip.TipType.TIP.value, null,
                shownAt, shownAt);
        // One dismiss intent is reused for all three replies, so they differ only in the settings
        // around them.
        Intent dismiss = new EvaluationRecord(EvaluationItemFactory.createItem("album", shownAt, null),
                id, shownAt).toIntent("messageNotificationDismiss", DisplaySurface.NOTIFICATION);
        Conversation tips = Conversation.create(context, tables, Tip.TipType.TIP);
        KeyValueTable keyValueTable = tables.getKeyValueTable();

        // The GA setting is read when the logger starts.
        KeyValueTable.SampleSettings.setSampleEnabled(keyValueTable, true);
        Settings.System.putInt(resolver, "somc.google_analytics_enabled", 0);
        EventLogger.init(context);
        // GA off with sampling on: this reply must store nothing.
        tips.handleReply(dismiss);

        Settings.System.putInt(resolver, "somc.google_analytics_enabled", 1);
        // Started again so the logger reads the setting, now 1.
        EventLogger.init(context);
        KeyValueTable.SampleSettings.setSampleEnabled(keyValueTable, false);
        // GA on with sampling off: again nothing may be stored.
        tips.handleReply(dismiss);
        awaitStored();

        KeyValueTable.SampleSettings.setSampleEnabled(keyValueTable, true);
        // Only with both allowed is a record written.
        tips.handleReply(dismiss);
        awaitStored();

        try (Cursor records = new DataBlobTable(resolver).queryRows(null, null, null, null)) {
            // Exactly one row shows that the two earlier replies were dropped.
            assertEquals(1, records.getCount());
            assertTrue(records.moveToFirst());
            JSONObject record = new JSONObject(new String(
                    records.getBlob(records.getColumnIndexOrThrow("data")), StandardCharsets.UTF_8));
            assertEquals("user_interaction", record.getString("event_type"));
            assertEquals("dismiss", record.getString("action"));
            assertEquals("album", record.getString("name"));
            assertEquals(3, record.getLong("hours_shown"));
        }
    }

    @Test
    public void notificationShownSendsTheDeviceAgeInWholeDays() {
        Screens.provider();
        AnalyticsTracker.initialize(new AppContextHolder(context));

        AnalyticsTracker.UserActionTracker.trackNotificationShown("album", Tip.TipType.TIP,
                DisplaySurface.NOTIFICATION, 1, 0, 3 * TimeUtils.DAY_MILLIS, 1);

        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        assertEquals("notificationShow", dataLayer.get("gagtm-screenName"));
        // Three days in milliseconds arrives as the whole number 3, held as a Long.
        assertEquals(3L, dataLayer.get("getmore-daysRunning"));
    }
}
