/*
 * Defines the Xperia services card, an app card whose completion comes from a stored account name
 * instead of a learning record. When the "card_xperia_services" status is still 1, a non-empty
 * "account-name" preference turns it into 3 and persists that, which fires the completion event
 * and the tip flag. An empty or missing name leaves the status at 1 and writes nothing. getIntent
 * returns a bare action intent with no component or extras.
 */
package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.velnenor.gettoknowit.R;

/**
 * Card class for "Xperia services".
 */
public class XperiaServicesCard extends Card {

    /* intent data */
    private final Intent learnIntent;

    /* status data */
    private final int status;

    public XperiaServicesCard(
            Context context,
            ChangeListener listener) {
        super(R.string.checklist_card_header_xperia_services_v2,
                R.string.checklist_card_expanded_header_xperia_services,
                R.string.checklist_card_description_xperia_services_apps_v2,
                R.drawable.xperia_services,
                R.string.checklist_card_button_show_me,
                R.string.checklist_card_button_negative,
                ContextCompat.getColor(context, R.color.xperia_services_card_accent_color),
                R.string.widget_xperia_services,
                true,
                listener,
                "card_xperia_services",
                "Xperia services");

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the unset or not-started value 1 is re-evaluated; a stored 2, 3 or 4 is kept.
        int flag = p.getInt(getPrefKey(), 1);
        if (flag == 1) {
            // TextUtils.isEmpty treats both a missing key (default "") and an empty string as no
            // account, which gives status 1.
            flag = TextUtils.isEmpty(
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("account-name", "")) ? 1 : 3;
            if (flag == 3) {
                // Unlike the other cards, 1 is never written back here; only a completion is
                // saved, with status still 0 so the change check passes.
                updateStatus(context, flag);
            }
        }
        status = flag;

        // fixed default intent for launching xperia services app
        learnIntent = new Intent("com.velnenor.xperiaservices.intent.action.ACTION_LAUNCH");
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void updateStatus(Context context, int newStatus) {
        // A finished card rejects a move to the other finished state: 3 to 4 is ignored, but 3 to
        // 1 is written.
        if (isStatusChanged(status, newStatus)) {
            // This literal must equal the prefKey passed to super.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("card_xperia_services", newStatus).apply();
            notifyListener();
            trackCompletion(newStatus);
            updateWidget(context, newStatus);
        }
    }

    @Override
    public int getDcmWidgetRes() {
        return R.string.widget_xperia_services_dcm;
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
