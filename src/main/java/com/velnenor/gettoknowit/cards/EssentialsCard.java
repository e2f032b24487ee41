/*
 * Defines the Essentials card, which reuses the basics icon and both basics widget strings but has
 * its own texts, color, "card_essentials" key and analytics name. The constructor settles a final
 * status, falling back to the "card_essentials_learning_complete" record through LearningStatus
 * when the stored value is 1, and saves it. A status change is persisted, then the listener,
 * completion analytics and tip flag are updated. getIntent returns a LearnActivity intent whose
 * "pages" extra carries the key.
 */
package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn.LearnActivity;

/**
 * Card class for "Essentials".
 */
public class EssentialsCard extends Card {

    /* intent data */
    private final Intent learnIntent;

    /* status data */
    private final int status;

    public EssentialsCard(
            Context context,
            ChangeListener listener) {
        super(R.string.checklist_card_header_essentials_v2,
                R.string.checklist_card_expanded_header_essentials,
                R.string.checklist_card_description_essentials_v2,
                R.drawable.learn_the_basics,
                R.string.checklist_card_button_show_me,
                R.string.checklist_card_button_negative,
                ContextCompat.getColor(context, R.color.essentials_card_accent_color),
                R.string.widget_basics,
                false, listener,
                "card_essentials",
                "Essentials"
        );

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // The value 1 covers both a missing entry and a task not yet started, and only that case
        // re-reads the learning record.
        int flag = p.getInt(getPrefKey(), 1);
        if (flag == 1) {
            flag = LearningStatus.getLearningStatus(context, getPrefKey());
            // Because status has not been assigned yet and reads 0, updateStatus treats this as a
            // change and writes the flag, even when it is 1.
            updateStatus(context, flag);
        }

        status = flag;
        learnIntent = new Intent(context, LearnActivity.class)
                .putExtra("pages", "card_essentials");
    }


    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void updateStatus(Context context, int newStatus) {
        // Moving between completed (3) and skipped (4) is ignored; any move involving 1 or 2 is
        // written.
        if (isStatusChanged(status, newStatus)) {
            // The key here must be the same string as the prefKey given to super.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    "card_essentials", newStatus).apply();
            notifyListener();
            trackCompletion(newStatus);
            updateWidget(context, newStatus);
        }
    }

    @Override
    public int getDcmWidgetRes() {
        return R.string.widget_basics_dcm;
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
