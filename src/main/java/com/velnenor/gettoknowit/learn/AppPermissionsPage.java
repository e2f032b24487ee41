/*
 * Page that opens the system application settings screen. populateViews sets an animated vector
 * background and the page texts. The other overrides supply the button label, layout, settings
 * intent and analytics event. The background animation is handed to the base class with
 * RUN_WHILE_VISIBLE and a repeat delay of 1000.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * App Permissions page with shortcut to the app permissions settings.
 */
public class AppPermissionsPage extends AppLaunchPage {

    public static AppPermissionsPage newInstance() {
        return new AppPermissionsPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(AppResources.IdRes.animated_app_permission_bg);
        // Must follow setBackgroundResource, which creates the drawable read back by
        // getBackground. The cast requires that resource to be an AnimatedVectorDrawable,
        // otherwise a ClassCastException is thrown here.
        setDrawableWithRepeatDelay((AnimatedVectorDrawable) rootView.getBackground(),
                AnimatedVectorFragment.AnimationTrigger.RUN_WHILE_VISIBLE, 1000);

        descriptionTitle.setText(AppResources.StringRes.basics_page_title_app_permissions);
        description.setText(AppResources.StringRes.basics_page_description_app_permissions);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.learn_button_launch;
    }

    @Override
    public Intent getLaunchIntent() {
        // Implicit standard settings action with no package or component named; the system
        // resolves the screen.
        return new Intent(Settings.ACTION_APPLICATION_SETTINGS);
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_button_layout;
    }

    @Override
    public void onButtonClicked() {
        TagManagerAnalytics.pushEvent("Basics and essentials", "Started app permission settings",
                null, 0L);
    }
}
