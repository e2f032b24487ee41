/*
 * Page with share and explore buttons under a header whose animated vector runs while the page is
 * visible. Both buttons route to onClick, which builds either a chooser for sharing a text link or
 * a view intent for a URL from string resources. It then logs an analytics event, records the user
 * as a business user through BusinessUsers and starts the activity.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.ViewScaler;
import com.velnenor.gettoknowit.utils.BusinessUsers;

/**
 * Page displaying the Xperia Configurator information.
 */
public class XperiaConfiguratorPage extends AnimatedVectorFragment implements View.OnClickListener {

    public static XperiaConfiguratorPage newInstance() {
        return new XperiaConfiguratorPage();
    }

    /**
     * The target URL comes from a string resource, and the system picks the app that handles it.
     */
    private Intent buildExploreIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(getString(AppResources.StringRes.xperia_configurator_cloud_url)));
    }

    /**
     * Shares plain text: the subject is the page title, and the body is a lead-in string, one
     * space, then the same URL that the explore button opens. createChooser makes the user pick a
     * target each time, under a titled chooser.
     */
    private Intent buildShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(AppResources.StringRes.business_page_title_xperia_configurator));
        String link = getString(AppResources.StringRes.business_share_url_text) + " "
                + getString(AppResources.StringRes.xperia_configurator_cloud_url);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        return Intent.createChooser(shareIntent,
                getString(AppResources.StringRes.business_share_method_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Inflated without attaching; this fragment is the listener for both buttons.
        ViewGroup view = (ViewGroup) inflater.inflate(
                AppResources.Drawable2.business_xperia_configurator, parent, false);
        view.findViewById(AppResources.id.share_url_button).setOnClickListener(this);
        view.findViewById(AppResources.id.explore_button).setOnClickListener(this);

        View header = view.findViewById(AppResources.id.page_header);
        ViewScaler.applyHeaderScale(getContext(), header);
        // applyHeaderScale runs first on the same header. The cast requires the header background
        // to be an AnimatedVectorDrawable.
        setDrawable((AnimatedVectorDrawable) header.getBackground(),
                AnimationTrigger.RUN_WHILE_VISIBLE);

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Any view other than the share button opens the explore link. Both paths mark the user as
        // a business user before startActivity(intent) is called.
        if (view.getId() == AppResources.id.share_url_button) {
            intent = buildShareIntent();
            TagManagerAnalytics.pushEvent("Business", "Shared xperia configurator", null, 0L);
        } else {
            intent = buildExploreIntent();
            TagManagerAnalytics.pushEvent("Business", "Explored xperia configurator", null, 0L);
        }
        BusinessUsers.setBusinessUser(getContext(), true);
        startActivity(intent);
    }

}
