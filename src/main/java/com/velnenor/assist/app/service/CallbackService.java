/*
 * Receives callback intents one at a time on the IntentService worker thread and hands each action
 * to the matching controller, conversation or channel manager. onCreate sets up analytics and the
 * shared DatabaseTables only when the user is the system user or no UserManager is available.
 * onHandleIntent returns early in exactly the other case, so the handlers that read tables only
 * run after it was created. Any exception thrown by a handler is caught and logged, so one failing
 * action does not stop later intents from being handled.
 */
package com.velnenor.assist.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.UserManager;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.controller.ReminderController;
import com.velnenor.assist.app.controller.XperiaServicesController;
import com.velnenor.assist.app.conversation.Conversation;
import com.velnenor.assist.app.conversation.ConversationChannelManager;
import com.velnenor.assist.app.util.Migration;
import com.velnenor.assist.app.ui.entrypoint.EntryPointChannelManager;
import com.velnenor.assist.api.persistent.PersistentServiceLauncher;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.gettoknowit.migration.OldIntroMigration;
import com.velnenor.assist.realtime.service.RealtimeService;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.UserUtils;

/**
 * A service that handles various callback intents.
 */
public class CallbackService extends IntentService {

    /**
     * The database tables.
     */
    private DatabaseTables tables;

    /**
     * Creates a new instance.
     */
    public CallbackService() {
        // IntentService uses "callback" as the name of its worker thread.
        super("callback");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UserManager um = getSystemService(UserManager.class);
        // A missing UserManager counts as the system user here. This is the exact complement of
        // the early return in onHandleIntent.
        if (um == null || um.isSystemUser()) {
            AppContextHolder appContextHolder = new AppContextHolder(this);

            AnalyticsTracker.initialize(appContextHolder);

            // Shared by the handlers below. It stays null for other users, whose intents are
            // dropped before any handler reads it.
            tables = new DatabaseTables(getContentResolver());
        } else {
            Logger.debug("CallbackService", "Not system user. Skipped initializing Analytics");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserManager um = getSystemService(UserManager.class);
        if (um != null && !um.isSystemUser()) {
            Logger.debug("CallbackService", "Not system user. Ignore intent.");
            return;
        }
        // A null intent and an intent without an action both end at the same warning.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (action == null) {
            Logger.warn("CallbackService", "Received null intent");
            return;
        }

        // A second user check through UserUtils. The log reads the action from intent, which
        // cannot be null at this point.
        if (!UserUtils.isSystemUser(this)) {
            Logger.debug("CallbackService", "Received " + intent.getAction() + " on non-owner. " +
                    "Dropping since we don't support multi-user.");
            return;
        }

        Logger.debug("CallbackService", "onHandleIntent: " + action);

        // The catch around the switch turns any handler exception into a warning, so the call
        // returns normally.
        try {
            switch (action) {
                // Boot and app update share the same setup, in this order: schedule the daily job
                // (DailyJobService.schedule reschedules only when the pending job differs), run
                // the migrations, then start the realtime service.
                case Intent.ACTION_BOOT_COMPLETED:
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                    DailyJobService.schedule(this);
                    Migration.migrate(this);
                    OldIntroMigration.migrateOldIntroduction(this);
                    PersistentServiceLauncher.startPersistentService(
                            this, getPackageName(), RealtimeService.class.getName());
                    // These steps run only after an app update, not after a boot.
                    if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                        XperiaServicesController.sendActivationBroadcast(this);
                        createConversationChannelManager().resetChannels();
                    }
                    break;

                case Intent.ACTION_LOCALE_CHANGED:
                    // A locale change only resets the conversation channels, through a newly built
                    // manager.
                    createConversationChannelManager().resetChannels();
                    break;

                case "com.velnenor.xperiaservices.intent.action.ACTION_ACTIVATE_SERVICE":
                case "com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_SERVICE_ACTIVATION":
                    // The activate action and the activation notice set the same flag to true.
                    // Their deactivate counterparts below set it to false.
                    XperiaServicesController.setXperiaServicesEnabled(
                            getContentResolver(), true);
                    break;

                case "com.velnenor.xperiaservices.intent.action.ACTION_DEACTIVATE_SERVICE":
                case "com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_SERVICE_DEACTIVATION":
                    XperiaServicesController.setXperiaServicesEnabled(
                            getContentResolver(), false);
                    break;

                case "com.velnenor.assist.ENTRY_POINT_CHANNEL_UNREGISTERED":
                case "com.velnenor.assist.ENTRY_POINT_CHANNEL_REGISTERED": {
                    // The flag is true only for the REGISTERED action. For example,
                    // ENTRY_POINT_CHANNEL_UNREGISTERED passes false.
                    new EntryPointChannelManager(getApplicationContext(), tables)
                            .setRegistered(action.equals(
                                    "com.velnenor.assist.ENTRY_POINT_CHANNEL_REGISTERED"));
                    break;
                }

                case "messageNotificationContent":
                case "messageNotificationPos":
                case "messageNotificationReject":
                case "messageNotificationDismiss": {
                    // All four message notification actions go to handleReply on a TIP
                    // conversation. It receives the whole intent, which still carries the action.
                    Conversation.create(getApplicationContext(), tables, Tip.TipType.TIP)
                            .handleReply(intent);
                    break;
                }

                case "messageNotificationDismissAll":
                    Conversation.create(getApplicationContext(), tables, Tip.TipType.TIP)
                            .clear();
                    break;

                case "settingsUpdated":
                    Logger.info("CallbackService", "Settings updated");
                    // A settings change and a realtime state change both reevaluate the active
                    // reminders. Only a settings change is logged.
                    ReminderController.processActiveStates(this, tables);
                    break;

                case "realtimeStatesUpdated":
                    ReminderController.processActiveStates(this, tables);
                    break;

                case "reminderNotificationContent":
                case "reminderNotificationPos":
                case "reminderNotificationReject":
                case "reminderNotificationDismiss":
                case "reminderNotificationPosMore": {
                    // These are the reminder counterparts of the message actions and include
                    // PosMore. They use a REMINDER conversation.
                    Conversation.create(getApplicationContext(), tables, Tip.TipType.REMINDER)
                            .handleReply(intent);
                    break;
                }

                default:
                    // Any other action string is logged and ignored.
                    Logger.warn("CallbackService", "Unmapped action");
                    break;
            }
        } catch (Exception e) {
            Logger.warn("CallbackService", "Unexpected exception: " + e);
        }
    }

    /**
     * Builds a new manager on each call with the shared tables. Call it only after onCreate has
     * set tables.
     */
    private ConversationChannelManager createConversationChannelManager() {
        return ConversationChannelManager.create(
                this, tables);
    }
}
