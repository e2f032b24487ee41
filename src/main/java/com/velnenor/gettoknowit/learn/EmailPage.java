/*
 * Business page for adding an email account. It inherits the checklist link from BusinessPage and
 * sets its own background, header and description. Its button opens the system add-account screen
 * limited to one account type, chosen by the EMAIL feature. getChecklistItems supplies the five
 * strings listed in the checklist dialog.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;

/**
 * Implementation of the Email page.
 */
public class EmailPage extends BusinessPage {

    public static EmailPage create() {
        return new EmailPage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
            ImageView imageView,
            TextView headerView,
            TextView contentDescriptionView,
            View rootView) {

        // BusinessPage wires the checklist link during this call, before the texts below are set.
        super.populateViews(contentRootView, imageView, headerView, contentDescriptionView,
                rootView);

        contentRootView.setBackgroundResource(AppResources.IdRes.business_email_bg);
        headerView.setText(AppResources.StringRes.business_page_email_title);
        contentDescriptionView.setText(AppResources.StringRes.business_page_email_description);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.business_page_email_button;
    }

    @Override
    public Intent getLaunchIntent() {
        // ACTION_ADD_ACCOUNT opens the system screen for adding an account, and
        // EXTRA_ACCOUNT_TYPES restricts which account types it offers.
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        // CardConfigs shows this card when either EMAIL or EMAIL_V2 is valid; when EMAIL is valid
        // the first type is used, otherwise, as with EMAIL_V2 only, the second.
        if (DependencyChecker.isFeatureValid(getActivity(), DependencyFeature.EMAIL)) {
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                    new String[]{"com.android.email"});
        } else {
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                    new String[]{"com.velnenor.email"});
        }
        return intent;
    }

    @Override
    public void onButtonClicked() {
        TagManagerAnalytics.pushEvent("Business",
                "Started email account setup",
                null, 0l);
    }

    @Override
    public int[] getChecklistItems() {
        // Five ids, shown in this order as the dialog's rows.
        return new int[]{
                AppResources.StringRes.business_page_email_checklist_item_1,
                AppResources.StringRes.business_page_email_checklist_item_2,
                AppResources.StringRes.business_page_email_checklist_item_3,
                AppResources.StringRes.business_page_email_checklist_item_4,
                AppResources.StringRes.business_page_email_checklist_item_5,
        };
    }

}
