/*
 * Hosts one of two opt-out dialogs, picked by a mode carried as an enum ordinal in the launching
 * intent. createIntent builds that intent together with the history id. onCreate reads both extras
 * back, defaulting to FEEDBACK and -1, builds the matching dialog on a shared builder and shows
 * it. The dialogs report back through OptOutCallback: background work goes to AsyncTask.execute
 * and finishActivity ends the activity, while onDestroy dismisses a dialog still on screen.
 */
package com.velnenor.assist.app.ui.optOut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.core.AppContextHolder;

/**
 * The activity showing the opt-out dialogs.
 */
public class OptOutActivity extends Activity implements OptOutCallback {

    /**
     * Ordinals are what travel in the intent, so reordering these constants changes which dialog a
     * given intent opens.
     */
    public static enum OptOutMode {
        FEEDBACK,
        STOP_RECEIVING
    }

    private static final String OPT_OUT_MODE = "opt_out_mode";
    private static final String HISTORY_ID = "history_id";

    private AlertDialog dialog;

    private AlertDialog.Builder createDialog(final OptOutMode mode, final long historyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        switch (mode) {
            case STOP_RECEIVING:
                StopReceivingDialog stopReceivingDialog = new StopReceivingDialog(this, this);
                builder = stopReceivingDialog.buildDialog(builder);
                break;
            case FEEDBACK:
                FeedbackDialog feedbackDialog = new FeedbackDialog(this, this, historyId);
                builder = feedbackDialog.buildDialog(builder);
                break;
        }
        return builder;
    }

    /**
     * Creates an intent to this activity.
     * @param context A context
     * @param mode The {@link OptOutMode} to use
     * @param historyId The attached tip to opt out from
     * @return An intent
     */
    public static Intent createIntent(final Context context, final OptOutMode mode,
            final long historyId) {
        Intent intent = new Intent(context, OptOutActivity.class);
        // NEW_TASK lets callers without an activity context start it; CLEAR_TASK drops any
        // activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(HISTORY_ID, historyId);
        switch (mode) {
            case STOP_RECEIVING:
                intent.putExtra(OPT_OUT_MODE, OptOutMode.STOP_RECEIVING.ordinal());
                // Both modes record the same opt-out view event, and they do so when the intent is
                // built rather than when the dialog appears.
                AnalyticsTracker.UserActionTracker.trackOptOutView();
                break;
            case FEEDBACK:
                intent.putExtra(OPT_OUT_MODE, OptOutMode.FEEDBACK.ordinal());
                AnalyticsTracker.UserActionTracker.trackOptOutView();
                break;
            default:
                break;
        }
        return intent;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void runInBackground(final Runnable runnable) {
        // AsyncTask.execute queues the runnable on AsyncTask's serial executor, so queued tasks
        // run one at a time off the UI thread.
        AsyncTask.execute(runnable);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.initialize(new AppContextHolder(this));
        Intent intent = getIntent();
        // Default to FEEDBACK if no mode is provided
        int ordinal = OptOutMode.FEEDBACK.ordinal();
        long historyId = -1;
        if (intent != null) {
            ordinal = intent.getIntExtra(OPT_OUT_MODE, OptOutMode.FEEDBACK.ordinal());
            historyId = intent.getLongExtra(HISTORY_ID, -1);
        }
        // The ordinal indexes values() directly, so it has to be one written by createIntent or
        // the FEEDBACK default.
        OptOutMode mode = OptOutMode.values()[ordinal];
        dialog = createDialog(mode, historyId).show();
        // Touches outside the dialog no longer dismiss it, so it closes through its buttons or a
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
