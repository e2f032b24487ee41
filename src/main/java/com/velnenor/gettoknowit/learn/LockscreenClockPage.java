/*
 * Configures one learn page on top of AppLaunchPage. It fills the page's shared views with the
 * lock screen clock background and texts, gives the button an "open" label, and returns the intent
 * that the button starts. The page itself holds no state, so newInstance just builds a fresh page
 * each time.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;

/**
 * The Personalization > Lock screen clock page, with a button to the lock screen settings.
 */
public class LockscreenClockPage extends AppLaunchPage {

    public static LockscreenClockPage newInstance() {
        return new LockscreenClockPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        // The base setup runs first, so the background and texts set below are the final values on
        // these views even if the base also sets them.
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(R.drawable.personalization_lockscreen_clock_bg);
        descriptionTitle.setText(R.string.personalization_page_lockscreen_clock_title);
        description.setText(R.string.personalization_page_lockscreen_clock_description);
    }

    @Override
    public int getButtonTextRes() {
        return R.string.learn_button_open;
    }

    @Override
    public Intent getLaunchIntent() {
        // The action that DependencyFeature.LOCKSCREEN_SETTINGS checks before adding this page.
        return new Intent("com.sonyericsson.settings.intent.action.LOCKSCREEN");
    }

    @Override
    public int getContentLayout() {
        // The button layout is needed so that the label from getButtonTextRes and the launch
        // intent have a button to go with.
        return R.layout.learn_page_button_layout;
    }
}
