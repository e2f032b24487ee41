/*
 * Drives CallbackService the way the system would and checks what it posts and stores. A few paths
 * go through the manifest receiver, and others send service intents or fire the PendingIntents
 * carried by posted notifications. The tests cover boot scheduling, reminders built from active
 * realtime states, routing to a registered entry point, tip posting and pacing, reply handling,
 * and consent broadcasts. Every intent is run synchronously through onHandleIntent. The test then
 * checks the shadow notification manager, the started activities and services, the sent
 * broadcasts, and the history rows in DatabaseTables. Setup registers the app and realtime
 * providers before the tables are built.
 */
package com.velnenor.assist.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.database.Cursor;

import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.app.ui.entrypoint.EntryPointStatusReceiver;
import com.velnenor.assist.app.ui.optOut.OptOutActivity;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.service.RealtimeService;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.util.codec.TokenWriter;
import com.velnenor.gettoknowit.entrypoint.EntryPointHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CallbackServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private DatabaseTables tables;
    /**
     * Shadow of the app's NotificationManager, used to read back posted notifications by tag and
     * id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Screens.provider();
        RealtimeHost.installRealtimeProvider();
        tables = new DatabaseTables(context.getContentResolver());
        notifications = shadowOf(context.getSystemService(NotificationManager.class));
    }

    /**
     * Runs the intent through the manifest receiver, which forwards it to CallbackService, as the
     * system does for the broadcasts the service handles.
     */
    private void broadcast(String action) {
        new EntryPointStatusReceiver().onReceive(context, new Intent(action));
        // The receiver only starts the service, so the started intent is taken from the shadow and
        // handled here. This also uses up that started-service entry before a test looks for the
        // next one.
        handle(shadowOf(context).getNextStartedService());
    }

    private void handle(Intent intent) {
        // Fails unless the intent targets CallbackService. The service is then created and
        // onHandleIntent is called directly, so the work finishes before this method returns.
        assertEquals(CallbackService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(CallbackService.class, intent).create().get().onHandleIntent(intent);
    }

    private void send(PendingIntent pendingIntent) {
        // The shadow's saved intent is the one the PendingIntent wraps, so firing a notification's
        // intent is the same as handing that intent to the service.
        handle(shadowOf(pendingIntent).getSavedIntent());
    }

    /**
     * Both state types start with an empty set, so saving clears any type that has no records,
     * such as roaming after it ends. A state of any other type would throw NullPointerException at
     * byType.get.
     */
    private void setActiveStates(StateRecord... states) {
        Map<StateType, Set<StateRecord>> byType = new HashMap<>();
        byType.put(StateType.REJECTED_INCOMING_CALL, new HashSet<StateRecord>());
        byType.put(StateType.ROAMING_ON, new HashSet<StateRecord>());
        for (StateRecord state : states) {
            byType.get(state.type).add(state);
        }
        new ActiveStateDao(context.getContentResolver()).saveActiveStates(byType);
    }

    /**
     * Returns the notification_action of the first history row with the given name and fails if
     * there is none. The name is quoted straight into the selection, so it must not contain a
     * quote.
     */
    private int historyAction(String name) {
        try (Cursor cursor = tables.getHistoryTable().queryHistory(
                new String[] {"notification_action"}, "name='" + name + "'", null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    @Test
    public void bootSchedulesTheDailyJobAndBindsTheRealtimeService() {
        // broadcast has already taken the intent that started CallbackService, so the next started
        // service checked below is the realtime bind.
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        // The daily job is expected under job id 1, periodic and persisted so that it survives
        // reboots.
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(DailyJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic() && job.isPersisted());
        Intent bind = shadowOf(context).getNextStartedService();
        assertEquals("com.velnenor.assist.persistent.api.action.REVERSE_BIND", bind.getAction());
        assertEquals(RealtimeService.class.getName(), bind.getStringExtra("className"));
    }

    @Test
    public void activeStatesBecomeRemindersAndRepliesAreStored() {
        KeyValueTable keyValueTable = tables.getKeyValueTable();
        // The stored device age is set to 100 days before any states are raised; the entry-point
        // test sets the same value.
        keyValueTable.setValue("device-age-elapsed", String.valueOf(100 * TimeUtils.DAY_MILLIS));
        long now = TimeUtils.nowMillis();
        StateRecord call = new StateRecord(StateType.REJECTED_INCOMING_CALL, now,
                new TokenWriter().appendString("5551").appendString("Alice").build());
        StateRecord roaming = new StateRecord(StateType.ROAMING_ON, now, "4");
        setActiveStates(call, roaming);

        handle(new Intent("realtimeStatesUpdated").setClass(context, CallbackService.class));

        int group = DisplaySurface.GROUP_NOTIFICATION.value;
        // Three notifications are expected: one reminder for each active state plus the group
        // summary. The summary is posted with a null tag under the group id.
        assertEquals(3, notifications.size());
        Notification summary = notifications.getNotification(null, group);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertNotNull(notifications.getNotification("roaming", group));

        // Roaming ends: its reminder goes, the call reminder stays.
        setActiveStates(call);
        handle(new Intent("settingsUpdated").setClass(context, CallbackService.class));
        // Only the call reminder and the summary remain.
        assertEquals(2, notifications.size());
        assertNull(notifications.getNotification("roaming", group));

        Notification reminder = notifications.getNotification("rejectedIncomingCall", group);
        // The history row records the latest reply, so the dismiss and then the accept each
        // overwrite notification_action for the same name.
        send(reminder.deleteIntent);
        assertEquals(NotificationAction.DISMISS.actionCode, historyAction("rejectedIncomingCall"));
        send(reminder.contentIntent);
        assertEquals(NotificationAction.ACCEPT.actionCode, historyAction("rejectedIncomingCall"));
        // The last reminder of the group goes with its summary.
        assertNull(notifications.getNotification(null, group));
    }

    @Test
    public void reminderGoesToTheRegisteredEntryPointWithItsIconCode() {
        // Once an entry-point channel is registered, reminders go out as a broadcast to it and no
        // notification is posted, which is why the count at the end is 0.
        broadcast("com.velnenor.assist.ENTRY_POINT_CHANNEL_REGISTERED");
        tables.getKeyValueTable().setValue("device-age-elapsed", String.valueOf(100 * TimeUtils.DAY_MILLIS));
        setActiveStates(new StateRecord(StateType.REJECTED_INCOMING_CALL, TimeUtils.nowMillis(),
                new TokenWriter().appendString("5551").appendString("Alice").build()));

        handle(new Intent("realtimeStatesUpdated").setClass(context, CallbackService.class));

        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The update is taken as the last broadcast sent, since the registration broadcast and any
        // others come earlier.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE", badge.getAction());
        // The widget reads the icon back by its code.
        assertEquals(EntryPointHelper.MessageIcon.PHONE_MISSED,
                EntryPointHelper.MessageIcon.fromCode(badge.getIntExtra("custom_icon", -1)));
        assertNotNull(badge.getStringExtra("custom_text"));
        assertEquals(0, notifications.size());
    }

    private void postTips(Tip... tips) {
        // Builds a TIP conversation over the shared tables and refreshes it with exactly these
        // tips; tips offered before and left out of the list are dropped.
        Conversation.create(context, tables, Tip.TipType.TIP).refresh(Arrays.asList(tips));
    }

    private Tip tip(String name) {
        // Builds the named evaluation item as of now, with no extra data.
        return EvaluationItemFactory.createItem(name, TimeUtils.nowMillis(), null);
    }

    private int historyRows() {
        try (Cursor cursor = tables.getHistoryTable().queryHistory(null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void tipIsPostedOnItsCategoryChannelAndPacingHoldsTheNextBack() {
        // System UI is installed declaring the CONTROL_ICON permission; with it present, posting a
        // tip is expected to send SHOW_ICON as the first broadcast.
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.android.systemui";
        PermissionInfo controlIcon = new PermissionInfo();
        controlIcon.name = "com.velnenor.keyguard.assist.permission.CONTROL_ICON";
        systemUi.permissions = new PermissionInfo[] {controlIcon};
        shadowOf(context.getPackageManager()).installPackage(systemUi);

        postTips(tip("album"));

        int surface = DisplaySurface.NOTIFICATION.value;
        Notification posted = notifications.getNotification(null, surface);
        assertEquals("PICTURE_VIDEO", posted.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class)
                .getNotificationChannel("PICTURE_VIDEO"));
        try (Cursor history = tables.getHistoryTable().queryHistory(null, null, null)) {
            assertTrue(history.moveToFirst());
            assertEquals("album", history.getString(history.getColumnIndexOrThrow("name")));
            // Tip rows carry thread id -2, the same value the provider test stores and reads back.
            assertEquals(-2L, history.getLong(history.getColumnIndexOrThrow("thread_id")));
        }
        Intent lockscreenIcon = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals("com.velnenor.keyguard.assist.action.SHOW_ICON", lockscreenIcon.getAction());

        // Dismiss-all removes the posted tip but keeps its history row, and that row is what holds
        // the next tip back.
        handle(new Intent("messageNotificationDismissAll").setClass(context, CallbackService.class));
        assertNull(notifications.getNotification(null, surface));

        postTips(tip("hotspot"));
        // Still only album's row: hotspot was not posted and left no history row.
        assertEquals(1, historyRows());
        assertNull(notifications.getNotification(null, surface));

        // On the next run a tip still offered, rebuilt anew, stays; one no longer offered goes.
        tables.getHistoryTable().clearHistory();
        postTips(tip("album"));
        postTips(tip("hotspot"), tip("album"));
        assertNotNull(notifications.getNotification(null, surface));
        tables.getHistoryTable().clearHistory();
        postTips(tip("album"));
        postTips(tip("hotspot"));
        assertNull(notifications.getNotification(null, surface));
    }

    @Test
    public void tipRepliesAreStoredAndOpenTheCardOrTheOptOutScreen() throws Exception {
        ComponentName albumApp = new ComponentName("com.sonyericsson.album", "com.sonyericsson.album.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(albumApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(albumApp, launcher);
        postTips(tip("album"));
        Notification posted = notifications.getNotification(null, DisplaySurface.NOTIFICATION.value);

        // Opening the tip stores ACCEPT, removes the notification and starts TipCardActivity. The
        // PendingIntents of the removed notification can still be fired afterwards.
        send(posted.contentIntent);
        assertEquals(NotificationAction.ACCEPT.actionCode, historyAction("album"));
        assertNull(notifications.getNotification(null, DisplaySurface.NOTIFICATION.value));
        assertEquals(TipCardActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // actions[1] is the positive reply: it stores ACCEPT_POSITIVE and launches the album app's
        // launcher activity.
        send(posted.actions[1].actionIntent);
        assertEquals(NotificationAction.ACCEPT_POSITIVE.actionCode, historyAction("album"));
        assertEquals(albumApp, shadowOf(context).getNextStartedActivity().getComponent());
        send(posted.deleteIntent);
        assertEquals(NotificationAction.DISMISS.actionCode, historyAction("album"));

        // A second rejection of the same tip offers to stop receiving it.
        long earlier = tables.getHistoryTable().insertHistory("album", Tip.TipType.TIP.value, null,
                0L, TimeUtils.nowMillis() - TimeUtils.DAY_MILLIS);
        tables.getHistoryTable().setNotificationAction(earlier, NotificationAction.REJECT.actionCode);
        // With an earlier REJECT row from a day ago already stored, firing actions[0] opens
        // OptOutActivity.
        send(posted.actions[0].actionIntent);
        Intent optOut = shadowOf(context).getNextStartedActivity();
        assertEquals(OptOutActivity.class.getName(), optOut.getComponent().getClassName());
    }

    @Test
    public void activationBroadcastsSetTheConsent() {
        // The activation broadcast sets consent to XPERIA_SERVICES, and the deactivation broadcast
        // after it sets DISABLED.
        broadcast("com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_SERVICE_ACTIVATION");
        assertEquals(ConsentState.XPERIA_SERVICES,
                KeyValueTable.UserConsentSettings.getUserConsent(tables.getKeyValueTable()));

        broadcast("com.velnenor.xperiaservices.intent.action.ACTION_DEACTIVATE_SERVICE");
        assertEquals(ConsentState.DISABLED,
                KeyValueTable.UserConsentSettings.getUserConsent(tables.getKeyValueTable()));
    }
}
