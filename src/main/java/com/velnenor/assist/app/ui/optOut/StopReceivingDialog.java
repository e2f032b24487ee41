package com.velnenor.assist.app.ui.optOut;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.settings.SettingsActivity;

/**
 * Builds an opt-out dialog offering to configure tips in the settings.
 */
class StopReceivingDialog implements DialogInterface.OnClickListener {

    private final Context context;
    private final OptOutCallback callback;

    StopReceivingDialog(final Context context, final OptOutCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A Builder to construct the dialog view.
     * @param builder Must be an AlertDialog Builder with all the necessary building talent.
     * @return Same {@param builder} decorated with our dialog functionality.
     */
    AlertDialog.Builder buildDialog(final AlertDialog.Builder builder) {
        builder.setMessage(context.getString(R.string.optout_configure_tips_dialog_title))
                .setNegativeButton(R.string.optout_tip_negative_button, this)
                .setPositiveButton(R.string.optout_tip_positive_button, this).create();
        // Back dismisses the dialog without running either button action.
        builder.setCancelable(true);
        return builder;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any other button value is ignored.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Declining only closes the activity and changes no setting.
                callback.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        callback.finishActivity();
                    }
                });
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Both branches do their work through runInBackground, so startActivity and
                // finishActivity run on a background thread.
                callback.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Settings is started before this activity finishes, using this context.
                        context.startActivity(new Intent(context, SettingsActivity.class));
                        callback.finishActivity();
                    }
                });
                break;
        }
    }
}
