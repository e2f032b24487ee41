/*
 * Camera Learn page that launches the camera app from its button. populateViews runs the
 * AppLaunchPage setup first, then overrides the background and header and hides the description.
 * getAppPackage and getLaunchIntent name the same package, and onButtonClicked records an
 * analytics event when the button is used.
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
 * Implementation of the Camera page.
 */
public class CameraPage extends AppLaunchPage {

    public static CameraPage create() {
        return new CameraPage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
            ImageView imageView,
            TextView headerView,
            TextView contentDescriptionView,
            View rootView) {

        super.populateViews(contentRootView, imageView, headerView, contentDescriptionView,
                rootView);

        // Runs after super.populateViews, so this background replaces whatever the parent set.
        contentRootView.setBackgroundResource(AppResources.IdRes.essentials_camera_bg);
        headerView.setText(AppResources.StringRes.essentials_page_title_camera);
        // GONE takes the description out of the layout entirely instead of leaving an empty gap.
        contentDescriptionView.setVisibility(View.GONE);
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_essentials_camera;
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.learn_button_open;
    }

    @Override
    public String getAppPackage() {
        // Must stay equal to the package used in getLaunchIntent below.
        return "com.sonyericsson.android.camera";
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity.
     */
    @Override
    public Intent getLaunchIntent() {
        // Launch
        return getContext().getPackageManager()
                .getLaunchIntentForPackage("com.sonyericsson.android.camera");
    }

    @Override
    public void onButtonClicked() {
        // Event with category and action strings, no label and a value of 0.
        TagManagerAnalytics.pushEvent("Basics and essentials",
                "Started Camera",
                null, 0l);
    }
}
