/*
 * Fills the Basics navigation Learn page in code rather than from a content layout. populateViews
 * sets the background color, header and description, then inflates the navigation illustration
 * straight into the content root and makes its back icon mirror in right-to-left layouts.
 * getContentLayout returns 0 to match, since the content comes from that inflation instead.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.BaseLearnPage;

/**
 * Implementation of the Basics Navigation page.
 */
public class BasicsNavigationPage extends BaseLearnPage {

    public static BasicsNavigationPage create() {
        return new BasicsNavigationPage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
            ImageView imageView,
            TextView headerView,
            TextView contentDescriptionView,
            View rootView) {
        // getActivity() is dereferenced here, so the page must be attached to an activity when
        // populateViews runs.
        contentRootView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        AppResources.ColorRes.basics_navigation_background_color));
        headerView.setText(AppResources.StringRes.basics_page_title_navigation);
        contentDescriptionView.setText(AppResources.StringRes.basics_page_navigation_description);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service lookup yields null, the illustration is skipped, but the color,
        // header and description set above stay in place.
        if (inflater != null) {
            // With attachToRoot set to true, inflate returns the root itself, so backgroundItem is
            // contentRootView and the findViewById below searches the whole content root.
            View backgroundItem = inflater.inflate(AppResources.Drawable2.learn_page_basics_navigation, contentRootView, true);
            ImageView basicsNavigationView = backgroundItem.findViewById(AppResources.id.back_icon);
            // Auto-mirroring makes the back arrow flip horizontally when the layout direction is
            // right-to-left.
            basicsNavigationView.getDrawable().setAutoMirrored(true);
        }
    }

    @Override
    public int getContentLayout() {
        return 0;   // Using inflater instead of a layout
    }
}
