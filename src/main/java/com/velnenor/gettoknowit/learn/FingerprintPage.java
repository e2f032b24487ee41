/*
 * Fingerprint Learn page whose button leads into the system fingerprint settings. populateViews
 * runs the AppLaunchPage setup, then sets the background and texts. getLaunchIntent picks its
 * target from whether a fingerprint is already enrolled, and onButtonClicked logs an analytics
 * event.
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
import com.velnenor.gettoknowit.learn2.AppLaunchPage;
import com.velnenor.gettoknowit.utils.FingerprintUtils;

/**
 * Implementation of the Fingerprint page.
 */
public class FingerprintPage extends AppLaunchPage {

    public static FingerprintPage create() {
        return new FingerprintPage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
                                 ImageView imageView,
                                 TextView headerView,
                                 TextView contentDescriptionView,
                                 View rootView) {

        super.populateViews(contentRootView, imageView, headerView, contentDescriptionView,
                rootView);

        contentRootView.setBackgroundResource(AppResources.IdRes.secure_fingerprint_bg);
        headerView.setText(AppResources.StringRes.security_page_fingerprint_title);
        contentDescriptionView.setText(AppResources.StringRes.security_page_fingerprint_description);
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_button_layout;
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.security_page_fingerprint_button;
    }
    
    @Override
    public Intent getLaunchIntent() {
        Intent intent;
        // Enrollment is checked at the moment the intent is built. If a fingerprint is already
        // enrolled, the intent goes to the security settings; otherwise it goes to the fingerprint
        // setup action string.
        if (FingerprintUtils.hasFingerprintEnrolled(getContext().getApplicationContext())) {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        } else {
            intent = new Intent("android.settings.FINGERPRINT_SETUP");
        }

        // FLAG_ACTIVITY_NEW_TASK is added to both choices, so the settings screen starts in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onButtonClicked() {
        // Logged in the same category as the other essentials pages, with no label and a value of
        // 0.
        TagManagerAnalytics.pushEvent("Basics and essentials",
                "Started fingerprint setup",
                null, 0l);
    }
}
