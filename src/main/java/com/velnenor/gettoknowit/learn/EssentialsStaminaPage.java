/*
 * Supplies the content and behaviour of a learn page built on AppLaunchPage. It fills the page's
 * views with a background, title and description, labels the button, and gives the intent that
 * opens the system battery saver settings. It also records an analytics event when the button is
 * clicked.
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

/**
 * Page that opens the Stamina battery saver settings.
 */
public class EssentialsStaminaPage extends AppLaunchPage {

    public static EssentialsStaminaPage newInstance() {
        return new EssentialsStaminaPage();
    }

    @Override
    public void populateViews(RelativeLayout root, ImageView background, TextView titleView,
            TextView descriptionView, View imageView) {
        // The base class sets up the views first, so the background and texts set below replace
        // whatever it applied.
        super.populateViews(root, background, titleView, descriptionView, imageView);

        root.setBackgroundResource(AppResources.drawable.essentials_stamina_bg);
        titleView.setText(AppResources.string.essentials_page_title_stamina);
        descriptionView.setText(AppResources.string.essentials_page_description_stamina);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.string.learn_button_try_it;
    }

    @Override
    public Intent getLaunchIntent() {
        // Opens the platform battery saver settings screen through the standard Settings action.
        return new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
    }

    @Override
    public int getContentLayout() {
        return AppResources.layout.learn_page_button_layout;
    }

    @Override
    public void onButtonClicked() {
        // The event has no label (null) and a value of 0.
        TagManagerAnalytics.pushEvent("Basics and essentials", "Started Stamina", null, 0L);
    }
}
