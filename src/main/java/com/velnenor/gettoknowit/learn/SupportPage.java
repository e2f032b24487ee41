/*
 * Page that opens the support app through an explicit component intent. populateViews sets a
 * static background and the texts. getLaunchIntent names the target class directly instead of
 * asking the package manager for a launch intent, so it returns an intent whether or not that
 * package is present.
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
 * Page with link to the In-App support.
 */
public class SupportPage extends AppLaunchPage {

    /**
     * Package of the support app.
     */
    private static final String SUPPORT_PACKAGE = "com.velnenor.support";

    public static SupportPage newInstance() {
        return new SupportPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(AppResources.IdRes.basics_support_bg);
        descriptionTitle.setText(AppResources.StringRes.basics_page_title_support);
        description.setText(AppResources.StringRes.basics_page_description_support);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.learn_button_launch;
    }

    @Override
    public Intent getLaunchIntent() {
        // The action is ACTION_VIEW, but the explicit class set below decides which activity
        // opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Targets an explicit component whose class name is the package plus
        // ".InAppSupportForXperiaAssist", giving
        // com.velnenor.support.InAppSupportForXperiaAssist.
        intent.setClassName(SUPPORT_PACKAGE, SUPPORT_PACKAGE + ".InAppSupportForXperiaAssist");
        return intent;
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_basics_support;
    }

    @Override
    public void onButtonClicked() {
        TagManagerAnalytics.pushEvent("Basics and essentials", "Started support app", null, 0L);
    }

}
