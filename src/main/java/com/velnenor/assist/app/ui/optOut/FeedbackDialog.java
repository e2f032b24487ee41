/*
 * Builds the single-choice opt-out feedback dialog and, on submit, records the chosen reason in
 * the background. buildDialog lists three options with the first preselected and keeps the tapped
 * index in selectedChoice. The positive button copies that index into a FeedbackSubmitTask, hands
 * it to OptOutCallback.runInBackground and then asks the callback to finish the activity. The task
 * maps the index to an opt-out reason and an analytics value, writes the reason code against
 * historyId in the history table, turns tips off when the third option was chosen, and reports the
 * feedback.
 */
package com.velnenor.assist.app.ui.optOut;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.provider.probe.OptOutReason;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;

/**
 * Builds an opt-out feedback dialog.
 */
class FeedbackDialog {

    /**
     * Runs through OptOutCallback.runInBackground; its case indexes 0, 1 and 2 must stay in the
     * same order as the options listed in buildDialog.
     */
    private static class FeedbackSubmitTask implements Runnable {

        private final ContentResolver resolver;
        private final int choice;
        private final long historyId;

        FeedbackSubmitTask(final Context context, final int choice, final long historyId) {
            // The resolver is taken at construction, so run needs no context afterwards.
            resolver = context.getContentResolver();
            this.choice = choice;
            this.historyId = historyId;
        }

        @Override
        public void run() {
            OptOutReason optOutReason = null;
            AnalyticsTracker.UserActionTracker.OptOutFeedback analyticsTrackFeedback = null;
            // Set only for the third option, which also switches tips off in the key-value table
            // after the history write.
            boolean isDisable = false;
            switch (choice) {
                case 0:
                    optOutReason = OptOutReason.OPT_OUT_LIKE;
                    analyticsTrackFeedback = AnalyticsTracker.UserActionTracker.OptOutFeedback.LIKE;
                    break;
                case 1:
                    optOutReason = OptOutReason.OPT_OUT_NOT_RELEVANT;
                    analyticsTrackFeedback =
                            AnalyticsTracker.UserActionTracker.OptOutFeedback.NOT_RELEVANT;
                    break;
                case 2:
                    optOutReason = OptOutReason.OPT_OUT_DISABLE;
                    analyticsTrackFeedback =
                            AnalyticsTracker.UserActionTracker.OptOutFeedback.OPT_OUT;
                    isDisable = true;
                    break;
                // Any index outside 0 to 2 is reported as a critical bug, and nothing is written
                // to the tables or tracked as feedback.
                default:
                    AnalyticsTracker.BugTracker.trackCriticalBug("Unexpected choice in "
                            + "FeedbackDialog: " + choice);
                    return;
            }
            HistoryTable history = new HistoryTable(resolver);
            // historyId is passed as given, including -1 when the launching intent carried no
            // history id.
            history.setOptOutFeedback(historyId, optOutReason.reasonCode);
            if (isDisable) {
                KeyValueTable keyValueTable = new KeyValueTable(resolver);
                KeyValueTable.TipsSettings.setTipsEnabled(keyValueTable, false);
            }
            AnalyticsTracker.UserActionTracker.trackOptOutFeedback(analyticsTrackFeedback);
        }
    }

    private final Context context;
    private final OptOutCallback callback;
    private final long historyId;
    /**
     * Starts at 0, matching the item preselected in setSingleChoiceItems, so submitting without
     * tapping anything records the first option.
     */
    private int selectedChoice;

    FeedbackDialog(final Context context, final OptOutCallback callback, final long historyId) {
        this.context = context;
        this.callback = callback;
        this.historyId = historyId;
    }

    private DialogInterface.OnClickListener createSubmitListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                FeedbackSubmitTask submitTask =
                        new FeedbackSubmitTask(context, selectedChoice, historyId);
                callback.runInBackground(submitTask);
                // The activity finishes right after queuing the task; the task keeps only the
                // resolver, the choice and the history id.
                callback.finishActivity();
            }
        };
    }

    /**
     * A Builder to construct the dialog view.
     * @param builder Must be an AlertDialog Builder with all the necessary building talent.
     * @return Same {@param builder} decorated with our dialog functionality.
     */
    AlertDialog.Builder buildDialog(final AlertDialog.Builder builder) {
        builder.setTitle(R.string.optout_feedback_title);
        CharSequence[] options = new CharSequence[] {
                context.getString(R.string.optout_feedback_choice_one),
                context.getString(R.string.optout_feedback_choice_two),
                context.getString(R.string.optout_feedback_choice_three)};
        builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface di, final int which) {
                selectedChoice = which;
            }
        });
        builder.setIcon(R.drawable.launcher);
        builder.setPositiveButton(R.string.optout_feedback_submit, createSubmitListener()).create();
        return builder;
    }
}
