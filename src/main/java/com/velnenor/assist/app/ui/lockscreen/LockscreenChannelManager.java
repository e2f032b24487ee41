/*
 * Puts an icon for an evaluated message on the lock screen by broadcasting to the System UI
 * package, and hides it again. Support is probed once in the constructor by looking for a control
 * permission declared by System UI; when that permission is absent, show and cancel only log. show
 * builds a pending intent from the display surface and message type, stores the message id and
 * record id in the key-value table, then broadcasts. cancel reads that stored pair back and hides
 * the icon only when it matches the given record.
 */
package com.velnenor.assist.app.ui.lockscreen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * Class capable of showing an {@link EvaluationRecord} on the lockscreen, if it is supported.
 */
public class LockscreenChannelManager {
    private final Context context;
    /**
     * Computed once at construction, so a later change in System UI is not seen by this instance.
     */
    private boolean lockscreenSupported;
    private KeyValueTable keyValueTable;
    private static final String TAG = "LockscreenChannelManager";

    /**
     * Create a LockscreenChannelManager.
     *
     * @param context Application context.
     */
    public LockscreenChannelManager(Context context, DatabaseTables dbTables) {
        this.context = context;
        this.lockscreenSupported = isLockscreenApiAvailable();
        this.keyValueTable = dbTables.getKeyValueTable();
    }

    /**
     * Method for broadcasting icon for the lockscreen.
     */
    private void sendLockscreenBroadcast(int resId, PendingIntent launchIntent, int wakeup) {
        // The extras carry the icon resource, the intent to fire on tap and the wake-up mode
        // value. setPackage limits delivery to the System UI package.
        Intent i = new Intent("com.velnenor.keyguard.assist.action.SHOW_ICON");
        i.setPackage("com.android.systemui");
        i.putExtra("com.velnenor.keyguard.assist.extra.RES_ID", resId);
        i.putExtra("com.velnenor.keyguard.assist.extra.LAUNCH_INTENT", launchIntent);
        i.putExtra("com.velnenor.keyguard.assist.extra.WAKEUP", wakeup);
        context.sendBroadcast(i);
    }

    /**
     * Get intent for message that will be fired when the user interacts with the lockscreen icon.
     */
    private PendingIntent getPendingIntentForChannel(EvaluationRecord message,
                                                     DisplaySurface channel) {
        PendingIntent intent;

        // Both notification surfaces map to a message-specific intent, and the entry point surface
        // maps to a generic one. Any other surface yields null, which show treats as nothing to
        // display.
        switch (channel) {
            case NOTIFICATION:
            case GROUP_NOTIFICATION:
                intent = getPendingIntentForMessage(message, channel);
                break;
            case ENTRY_POINT:
                intent = IntentFactory.createEntryPointPendingIntent(context);
                break;
            default:
                // Unknown channel type
                Logger.debug(TAG, "Unknown channel type: " +
                        channel + " for message: " + message.message.getId());
                intent = null;
        }
        return  intent;
    }

    /**
     * Get intent for message depending on its type.
     */
    private PendingIntent getPendingIntentForMessage(EvaluationRecord message,
                                                     DisplaySurface channel) {
        PendingIntent intent;
        // Reminders go through the callback service and pass the record id narrowed to int, while
        // tips use a plain callback intent with no id. Any other type yields null.
        switch (message.type) {
            case REMINDER:
                intent = IntentFactory.createCallbackServicePendingIntent(
                        context,
                        message.toIntent("reminderNotificationContent", channel),
                        (int) message.id);
                break;
            case TIP:
                intent = IntentFactory.createCallbackPendingIntent(
                        context,
                        message.toIntent("messageNotificationContent", channel));
                break;
            default:
                // Unknown message type
                Logger.debug(TAG, "Unknown message type: " + message.type +
                        " for message: " + message.message.getId());
                intent = null;
        }
        return  intent;
    }

    /**
     * Cancel showing a message on the lockscreen, if it is supported.
     */
    public void cancel(EvaluationRecord message) {
        if (!lockscreenSupported) {
            Logger.debug(TAG, "Lockscreen api not available: " +
                    message.message.getId());
            return;
        }

        Logger.debug(TAG, "Cancelling: " + message.message.getId() + " id: " + message.id);

        // Check which message the lockscreen is currently showing
        String currentChannelMessage =
                keyValueTable.getValue("LockscreenChannelManager.MESSAGE");

        // A missing entry or the "<empty>" marker means nothing recorded by this class is on
        // screen, so no hide broadcast is sent.
        if (currentChannelMessage == null ||
                "<empty>".equals(currentChannelMessage)) {
            // We don't know which message has been shown.
            return;
        }

        Logger.debug(TAG, "Channel is showing: " + currentChannelMessage);

        try {
            // The stored value is read in the order show wrote it: the message id string, then the
            // record id long. A matching message id with a different record id still leaves the
            // icon in place; for example, a stored pair ("m1", 5) does not match a record ("m1",
            // 6).
            TokenReader tokenReader = new TokenReader(currentChannelMessage);
            String messageId = tokenReader.nextString();
            long nodeId = tokenReader.nextLong();

            if (!messageId.equals(message.message.getId()) || message.id != nodeId) {
                // Message id doesn't match
                return;
            }

            // Reset channel
            keyValueTable.setValue("LockscreenChannelManager.MESSAGE", "<empty>");

            // Hide the lockscreen icon
            Intent intent = new Intent("com.velnenor.keyguard.assist.action.HIDE_ICON");
            intent.setPackage("com.android.systemui");

            context.sendBroadcast(intent);
        } catch (TokenReader.TokenParseException e) {
            // A stored value that fails to parse is only logged; the entry is left as it is and
            // the icon stays.
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Show a message on the lockscreen, if it is supported.
     */
    public void show(EvaluationRecord message, DisplaySurface channel) {
        if (!lockscreenSupported) {
            Logger.debug(TAG, "Lockscreen api not available: " +
                    message.message.getId());
            return;
        }

        Resources resources = context.getResources();
        // The message is built with the current resources only to learn its icon, and a message
        // without an icon is never shown.
        Message messageToShow = message.message.createMessage(resources);

        if (messageToShow.icon == null) {
            Logger.debug(TAG, "No customIcon for message: " + message
                    .message.getId());
            return;
        }

        PendingIntent intent = getPendingIntentForChannel(message, channel);

        if (intent == null) {
            Logger.debug(TAG, "Could not make pending intent for message: " +
                    message.message.getId());
            return;
        }
        Logger.debug(TAG, "Showing:  " + message.message.getId() + " id: " + message.id);

        // The pair is recorded before the broadcast so that a later cancel for the same record can
        // tell what is showing. Any earlier entry is overwritten, since only one icon is tracked.
        TokenWriter tokenWriter = new TokenWriter();
        tokenWriter.appendString(message.message.getId());
        tokenWriter.appendLong(message.id);
        keyValueTable.setValue("LockscreenChannelManager.MESSAGE", tokenWriter.build());

        // The wake-up mode sent here is always DONT_WAKEUP, passed as its int value 0.
        sendLockscreenBroadcast(
                messageToShow.icon.iconResId,
                intent,
                LockscreenWakeup.WakeupMode.DONT_WAKEUP.value);
    }

    /**
     * Check if the lockscreen api is available.
     *
     * @return True if it is. False if not.
     */
    public boolean isLockscreenApiAvailable() {
        // Check whether System UI declares the permission for controlling the lockscreen icon
        PackageManager pm = context.getPackageManager();
        PackageInfo systemUi = null;

        try {
            systemUi = pm.getPackageInfo(
                    "com.android.systemui",
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG, e.getMessage());
        }

        // A missing package and a null permission array both fall through to false. The scan stops
        // at the first matching permission name.
        if (systemUi != null && systemUi.permissions != null) {
            for (PermissionInfo permission : systemUi.permissions) {
                if ("com.velnenor.keyguard.assist.permission.CONTROL_ICON".equals(permission.name)) {
                    Logger.debug(TAG, "Lockscreen channel is " + "" +
                            "supported!");
                    return true;
                }
            }
        }

        Logger.debug(TAG, "Lockscreen channel is NOT supported!");
        return false;
    }
}
