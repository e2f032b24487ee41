/*
 * Builds the intents and pending intents that route to CallbackService, the entry point, a tip
 * card or the settings launch of MainActivity. Each builder sets an explicit component class. The
 * pending-intent builders use FLAG_UPDATE_CURRENT, so a later call with an equal intent replaces
 * the extras of an existing one.
 */
package com.velnenor.assist.app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.service.CallbackService;
import com.velnenor.assist.app.ui.entrypoint.EntryPointActivity;
import com.velnenor.assist.app.ui.tipcard.TipCardActivity;
import com.velnenor.gettoknowit.main.MainActivity;

public class IntentFactory {

    public static PendingIntent createCallbackPendingIntent(Context context, Intent callback) {
        // Every callback made through this overload shares request code -1, so intents that differ
        // only in extras map to one PendingIntent and the newest extras win.
        return createCallbackServicePendingIntent(context, callback, -1);
    }

    public static PendingIntent createCallbackServicePendingIntent(Context context, Intent callback, int requestCode) {
        // Mutates the caller's Intent by setting its target class.
        callback.setClass(context, CallbackService.class);
        return PendingIntent.getService(context, requestCode, callback, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createEntryPointIntent(Context context) {
        return new Intent(Intent.ACTION_MAIN, null, context, EntryPointActivity.class);
    }

    public static Intent createTipCardIntent(Context context, EvaluationRecord item, String origin) {
        Intent intent = item.toIntent("messageCard", null);
        intent.setClass(context, TipCardActivity.class);
        if(origin != null) {
            intent.putExtra("origin", origin);
            // Only the notification origin starts a new task and clears activities above an
            // existing card, because a notification launches from outside any activity task.
            if("notification".equals(origin)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return intent;
    }

    public static Intent createSettingsIntent(Context context, String originAnalytics) {
        Intent intent = new Intent("com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS", null, context, MainActivity.class);
        if (originAnalytics != null) {
            intent.putExtra("origin", originAnalytics);
        }
        // Clearing the task makes the settings launch start MainActivity on an empty back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static PendingIntent createEntryPointPendingIntent(Context context) {
        Intent entryPointIntent = createEntryPointIntent(context);
        return PendingIntent.getActivity(context, 0, entryPointIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
