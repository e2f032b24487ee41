/*
 * Business learning page with an animated VPN background, a title, a description, a three-item
 * checklist and a button that opens the system VPN settings. A click marks the user as a business
 * user through BusinessUsers, which is also what IntroductionProvider checks for usage code 1. The
 * click then records a Business analytics event.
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
import com.velnenor.gettoknowit.utils.BusinessUsers;

/**
 * A learning page that describes how to set up VPN settings on the device.
 */
public class BusinessVpnPage extends BusinessPage {
    /**
     * @return new instance of this fragment.
     */
    public static BusinessVpnPage newInstance() {
        BusinessVpnPage fragment = new BusinessVpnPage();
        return fragment;
    }

    @Override
    public void populateViews(
            final RelativeLayout content,
            final ImageView drawable,
            final TextView title,
            final TextView description,
            final View button
    ) {
        super.populateViews(content, drawable, title, description, button);
        content.setBackgroundResource(AppResources.drawable.animated_vpn_bg);
        // The background is set first so getBackground returns the new drawable. That drawable
        // must be an AnimatedVectorDrawable, or the cast throws ClassCastException. With
        // RUN_WHILE_VISIBLE, the animation runs only while the page is visible.
        setDrawable(
                (AnimatedVectorDrawable) content.getBackground(),
                AnimatedVectorFragment.AnimationTrigger.RUN_WHILE_VISIBLE
        );

        title.setText(AppResources.string.business_page_vpn_title);
        description.setText(AppResources.string.business_page_vpn_description);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.string.business_page_vpn_button;
    }

    @Override
    public Intent getLaunchIntent() {
        // Opens the platform VPN settings screen and carries no extras.
        return new Intent(Settings.ACTION_VPN_SETTINGS);
    }

    @Override
    public void onButtonClicked() {
        // The flag is stored before the analytics event. From then on the provider's usage column
        // reports 1 whenever BusinessUsers reports a business user.
        BusinessUsers.setBusinessUser(getContext(), true);
        TagManagerAnalytics.pushEvent("Business",
                "Started VPN settings", null, 0L);
    }

    @Override
    public int[] getChecklistItems() {
        // Three string resource ids, one per checklist entry, in this order.
        return new int[] {
                AppResources.string.business_page_vpn_checklist_item_1,
                AppResources.string.business_page_vpn_checklist_item_2,
                AppResources.string.business_page_vpn_checklist_item_3
        };
    }
}
