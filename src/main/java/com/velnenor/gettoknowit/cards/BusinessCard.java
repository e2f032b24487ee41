/*
 * Defines the Business card, which resolves a final status at construction and persists it through
 * updateStatus. If the stored "card_business" value is still 1, a device with a cloud
 * configuration account, as reported by BusinessUsers, is marked completed (3). Otherwise the
 * status comes from the "card_business_learning_complete" record. Status changes are written to
 * the preference, then the listener, completion analytics and tip flag are updated. getIntent
 * returns a LearnActivity intent tagged with the card's key.
 */
package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn.LearnActivity;
import com.velnenor.gettoknowit.utils.BusinessUsers;

/**
 * Card class for "Business".
 */
public class BusinessCard extends Card {

    /* intent data */
    private final Intent learnIntent;

    /* status data */
    private final int status;

    public BusinessCard(
            Context context,
            ChangeListener listener) {
        super(
                R.string.checklist_card_header_business,
                R.string.checklist_card_expanded_header_business,
                R.string.checklist_card_description_business,
                R.drawable.business,
                R.string.checklist_card_button_show_me,
                R.string.checklist_card_button_negative,
                ContextCompat.getColor(context, R.color.business_card_accent_color),
                R.string.widget_business,
                false,
                listener,
                "card_business",
                "Business"
        );

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the unset or not-started value 1 is resolved again; any other stored status is used
        // as is.
        int flag = p.getInt(getPrefKey(), 1);
        if (flag == 1) {
            if (BusinessUsers.hasCloudConfigAccount(context)) {
                // A cloud configuration account counts as finishing the task, so the completion
                // event and the tip flag both fire through updateStatus.
                flag = 3;
                // status still reads 0 here, so isStatusChanged accepts the value and it is
                // persisted.
                updateStatus(context, flag);
            } else {
                // Without such an account, the learning record gives 1, 2, 3 or 4, and that value
                // is saved even when it is 1.
                flag = LearningStatus.getLearningStatus(context, getPrefKey());
                updateStatus(context, flag);
            }
        }

        status = flag;
        learnIntent = new Intent(context, LearnActivity.class)
                .putExtra("pages", "card_business");
    }


    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void updateStatus(Context context, int newStatus) {
        if (isStatusChanged(status, newStatus)) {
            // The literal must match the key given to super, which the constructor reads back
            // through getPrefKey.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "card_business", newStatus).apply();
            notifyListener();
            trackCompletion(newStatus);
            updateWidget(context, newStatus);
        }
    }

    @Override
    public int getDcmWidgetRes() {
        return R.string.widget_business_dcm;
    }

    @Override
    public boolean isDone() {
        return isFinished(status);
    }

    @Override
    public Intent getIntent() {
        return learnIntent;
    }

    @Override
    public boolean hasLearnActivity() {
        return true;
    }
}
