/*
 * Backup page that opens the system privacy settings. populateViews sets a static background and a
 * title. It then picks one of two description strings, depending on whether DependencyChecker
 * reports the backup feature as valid for this context. The other overrides supply the button
 * label, layout, intent and analytics event.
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
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * Page for the backup topic.
 */
public class BackupPage extends AppLaunchPage {

    /**
     * Creates a new instance.
     *
     * @return The created fragment.
     */
    public static BackupPage newInstance() {
        return new BackupPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(AppResources.IdRes.secure_backup_bg);
        descriptionTitle.setText(AppResources.StringRes.security_page_backup_title);
        // Checked each time the views are populated, so the text follows the current feature
        // state; the fallback string is used whenever the check fails.
        if (DependencyChecker.isFeatureValid(getContext(), DependencyFeature.XPERIA_BACKUP)) {
            description.setText(AppResources.StringRes.security_page_backup_description);
        } else {
            description.setText(AppResources.StringRes.security_page_backup_description_vanilla);
        }
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.security_page_backup_button;
    }

    @Override
    public Intent getLaunchIntent() {
        // Implicit settings action with no explicit component; the system decides which screen
        // opens.
        return new Intent(Settings.ACTION_PRIVACY_SETTINGS);
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_button_layout;
    }

    @Override
    public void onButtonClicked() {
        TagManagerAnalytics.pushEvent("Basics and essentials", "Started backup and restore settings",
                null, 0L);
    }

}
