package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * The Business single sign-on page, with a button that launches the sign-on app.
 */
public class SsoPage extends AppLaunchPage {

    /**
     * The package that DependencyFeature.SSO checks before adding this page.
     */
    private static final String SSO_PACKAGE = "com.velnenor.sso";

    public static SsoPage newInstance() {
        return new SsoPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(R.drawable.business_sso_bg);
        descriptionTitle.setText(R.string.business_page_sso_title);
        description.setText(R.string.business_page_sso_description);
    }

    @Override
    public int getButtonTextRes() {
        return R.string.learn_button_launch;
    }

    @Override
    public String getAppPackage() {
        return SSO_PACKAGE;
    }

    @Override
    public Intent getLaunchIntent() {
        // Null when the app has no launcher activity; AppLaunchPage then starts nothing.
        return getContext().getPackageManager().getLaunchIntentForPackage(SSO_PACKAGE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.learn_page_button_layout;
    }
}
