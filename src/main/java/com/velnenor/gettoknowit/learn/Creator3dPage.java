/*
 * 3D Creator Learn page whose button launches the 3D capture app. populateViews runs the
 * AppLaunchPage setup, then sets the background, header and description. getLaunchIntent resolves
 * the app's launcher intent, and onButtonClicked logs an analytics event.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * Implementation of the 3D Creator page.
 */
public class Creator3dPage extends AppLaunchPage {

    public static Creator3dPage create() {
        return new Creator3dPage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
            ImageView imageView,
            TextView headerView,
            TextView contentDescriptionView,
            View rootView) {

        super.populateViews(contentRootView, imageView, headerView, contentDescriptionView,
                rootView);

        // Runs after the parent setup, so this background replaces the parent's.
        contentRootView.setBackgroundResource(AppResources.IdRes.essentials_creator_3d_bg);
        headerView.setText(AppResources.StringRes.essentials_page_title_creator_3d);
        contentDescriptionView.setText(AppResources.StringRes.essentials_page_description_creator_3d);
    }

    @Override
    public int getContentLayout() {
        // Uses the shared button layout, as FingerprintPage does.
        return AppResources.Drawable2.learn_page_button_layout;
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.learn_button_try_it;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity.
     */
    @Override
    public Intent getLaunchIntent() {
        // Launch
        return getContext().getPackageManager()
                .getLaunchIntentForPackage("com.velnenor.scan3d");
    }

    @Override
    public void onButtonClicked() {
        // Analytics event with no label and a value of 0.
        TagManagerAnalytics.pushEvent("Basics and essentials",
                "Started 3D Creator",
                null, 0l);
    }
}
