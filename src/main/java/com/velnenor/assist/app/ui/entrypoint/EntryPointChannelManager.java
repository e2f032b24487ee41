package com.velnenor.assist.app.ui.entrypoint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.Message;

/**
 * Manager for the Entry Point channel. Reads the latest message from the database and
 * creates Broadcast Intents to interact with the Entry Point integration.
 */
public class EntryPointChannelManager {

    private final SharedPreferences prefs;
    private final Context context;

    private final DatabaseTables repository;

    /**
     * Creates a new {@code EntryPointChannelManager}.
     *
     * @param ctx an instance of {@link Context}
     */
    public EntryPointChannelManager(Context ctx, DatabaseTables repository) {
        context = ctx;
        prefs = context.getSharedPreferences("entry_point_prefs", Context.MODE_PRIVATE);

        this.repository = repository;
    }

    /**
     * Updates the badge with information from the supplied content, this should always be the
     * latest message from the data layer.
     * @param content the content to show on the badge, may be {@code null}.
     * @return always {@code true}.
     */
    private boolean updateBadge(Message content) {
        // The badge is filled only when an icon and a non-zero entryPointIconResId are present.
        // Otherwise the broadcast carries no extras, which is how clearBadgeIfCurrent hides the badge.
        boolean hasContent = content != null && content.icon != null && content.entryPointIconResId != 0;
        boolean showBadge = hasContent;

        Logger.debug("EntryPointChannelManager", "Setting badge to: "
                + (hasContent ? content.icon.name() : "null"));

        Intent updateEntryPointIntent = new Intent("com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE");
        // Limits the broadcast to receivers in this app's own package.
        updateEntryPointIntent.setPackage(context.getPackageName());

        if (showBadge) {
            updateEntryPointIntent.putExtra("custom_icon", content.icon.code);
            updateEntryPointIntent.putExtra("launch_intent",
                    IntentFactory.createEntryPointIntent(context));
            updateEntryPointIntent.putExtra("custom_text", content.title);
        }
        context.sendBroadcast(updateEntryPointIntent);

        return true;
    }


    /**
     * Sets whether the Entry Point Channel should be registered or not.
     * @param enabled {@code true} if should be registered.
     */
    public void setRegistered(boolean enabled) {
        Logger.debug("EntryPointChannelManager", (enabled ? "Registering" : "Unregistering") + " Entry Point");
        // The flag is stored before the badge is changed, so isRegistered already reflects the new
        // state.
        prefs.edit().putBoolean("entry-point-enabled", enabled).apply();

        EvaluationRecord message = findLatestMessage();
        if (enabled) {
            Message content = message == null ? null : message.message.createMessage(context.getResources());
            updateBadge(content);
        } else {
            if (message != null) {
                // Moving the latest record to thread id -1 means findLatestMessage no longer
                // returns it after unregistering.
                repository.getHistoryTable().setThreadId(message.id, -1L);
            }
        }
    }

    /**
     * Checks if the Entry Point Channel is registered or not
     * @return {@code true} if the Entry Point Channel is enabled.
     */
    public boolean isRegistered() {
        return prefs.getBoolean("entry-point-enabled", false);
    }


    /**
     * Publishes a message to the Entry Point Channel if possible.
     * @param evaluationRecord the message to send.
     * @return {@code true} if the message was published successfully.
     */
    public boolean publishMessage(EvaluationRecord evaluationRecord) {
        boolean published;
        Message message = evaluationRecord.message.createMessage(context.getResources());
        // Only the icon is checked here. When entryPointIconResId is 0, updateBadge sends an empty
        // update, and the result is still true.
        if (message.icon == null) {
            Logger.debug("EntryPointChannelManager", "Notification not eligible for entry " +
                    "point: " + evaluationRecord.message.getName());
            published = false;
        } else {
            published = updateBadge(message);
        }
        return published;
    }

    /**
     * Finds and returns the latest message, or {@code null} if there is no message.
     * @return an {@code EvaluationRecord} object representing the latest message.
     */
    EvaluationRecord findLatestMessage() {
        HistoryTableHelper helper = new HistoryTableHelper(repository.getHistoryTable());
        // The latest message is the record with thread id -4. This returns null when no such
        // record exists.
        return helper.findByThreadId(-4L);
    }

    /**
     * If the message is currently shown in the badge, hide the badge and return {@code true}.
     * @param evaluationRecord the message to check.
     * @return true if the message was cleared.
     */
    public boolean clearBadgeIfCurrent(EvaluationRecord evaluationRecord) {
        EvaluationRecord content = findLatestMessage();
        // The badge is cleared only if the given record is the one findLatestMessage currently
        // returns.
        if (evaluationRecord == null || content == null || content.id != evaluationRecord.id) {
            return false;
        }
        updateBadge(null);
        return true;
    }

}
