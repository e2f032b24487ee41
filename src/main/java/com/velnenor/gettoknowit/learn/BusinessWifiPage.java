/*
 * Business-section page that links to the system Wi-Fi settings. Built on BusinessPage, it adds an
 * animated vector background that runs while the page is visible, a title and description, a
 * three-entry checklist, and an analytics event when the button is used.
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

/**
 * Page with link to Wi-Fi settings.
 */
public class BusinessWifiPage extends BusinessPage {

    public static BusinessWifiPage newInstance() {
        return new BusinessWifiPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(AppResources.IdRes.animated_business_wifi_bg);
        // The cast requires the background resource to be an AnimatedVectorDrawable. Unlike the
        // app permissions page, this one uses setDrawable with no repeat delay.
        setDrawable((AnimatedVectorDrawable) rootView.getBackground(),
                AnimatedVectorFragment.AnimationTrigger.RUN_WHILE_VISIBLE);

        descriptionTitle.setText(AppResources.StringRes.business_page_wifi_title);
        description.setText(AppResources.StringRes.business_page_wifi_description);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.business_page_wifi_button;
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }

    @Override
    public void onButtonClicked() {
        TagManagerAnalytics.pushEvent("Business", "Started Wi-Fi settings", null, 0L);
    }

    /**
     * Returns a new array on each call, holding the string resource ids of the three checklist
     * entries in this order.
     */
    @Override
    public int[] getChecklistItems() {
        return new int[] {
                AppResources.StringRes.business_page_wifi_checklist_item_1,
                AppResources.StringRes.business_page_wifi_checklist_item_2,
                AppResources.StringRes.business_page_wifi_checklist_item_3
        };
    }
}
