/*
 * Learning page that takes its background, title, description and button label from resources. Its
 * button opens a web URL held in a string resource, using an ACTION_VIEW intent. A click also
 * records a Basics and essentials analytics event.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * A learning card to describe how to turn off iMessage.
 */
public class BasicsIMessagePage extends AppLaunchPage {
    /**
     * @return new instance of this fragment.
     */
    public static BasicsIMessagePage newInstance() {
        return new BasicsIMessagePage();
    }

    @Override
    public void populateViews(final RelativeLayout content, final ImageView drawable,
                                 final TextView title, final TextView description,
                                 final View button) {
        // Base setup runs first, so the background and texts set below are applied after it.
        super.populateViews(content, drawable, title, description, button);

        content.setBackgroundResource(AppResources.drawable.basics_imessage_bg);
        title.setText(AppResources.string.basics_page_title_imessage);
        description.setText(AppResources.string.basics_page_description_imessage);
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.string.basics_page_turn_off_imessage;
    }

    @Override
    public Intent getLaunchIntent() {
        // Resolving the URL with getString needs the fragment attached to a context;
        // Fragment.getString throws otherwise.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(AppResources.string.turn_off_imessage_url)));
    }

    @Override
    public int getContentLayout() {
        return AppResources.layout.learn_page_basics_imessage;
    }

    @Override
    public void onButtonClicked() {
        // The event carries no label and a value of 0.
        TagManagerAnalytics.pushEvent("Basics and essentials",
                "Started turn off iMessage", null, 0L);
    }
}
