/*
 * Defines the Recommended apps card, an app card whose intent is a fixed view intent built from a
 * URI rather than an activity in this package. Unlike the other cards built here, its constructor
 * only reads the stored "card_recommended_apps" value: it has no learning-record fallback and
 * writes nothing. updateStatus persists a real change, notifies the listener, tracks completion
 * and sets the tip flag. hasLearnActivity returns false for this card.
 */
package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.velnenor.gettoknowit.R;

/**
 * Card class for "Recommended apps".
 */
public class RecommendedAppsCard extends Card {

    /* intent data */
    private final Intent learnIntent = new Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("entrance://app/get-to-know-it"));

    /* status data */
    private final int status;

    public RecommendedAppsCard(
            Context context,
            ChangeListener listener) {
        super(R.string.checklist_card_header_recommended_apps_v2,
                R.string.checklist_card_expanded_header_recommended_apps,
                R.string.checklist_card_description_recommended_apps_v2,
                R.drawable.selected_apps,
                R.string.checklist_card_button_show_me,
                R.string.checklist_card_button_negative,
                ContextCompat.getColor(context, R.color.recommended_apps_card_accent_color),
                R.string.widget_app_starter_pack,
                true,
                listener,
                "card_recommended_apps",
                "Recommended apps");

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored value the status is 1, and nothing is written until updateStatus is
        // called from outside.
        status = p.getInt(getPrefKey(), 1);

    }


    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void updateStatus(Context context, int newStatus) {
        // The comparison uses the status read at construction; a later call does not change this
        // card's status field.
        if (isStatusChanged(status, newStatus)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("card_recommended_apps", newStatus).apply();
            notifyListener();
            trackCompletion(newStatus);
            updateWidget(context, newStatus);
        }
    }

    @Override
    public int getDcmWidgetRes() {
        return R.string.widget_app_starter_pack_dcm;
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
        // This is the only card shown here that reports no learn activity.
        return false;
    }
}
