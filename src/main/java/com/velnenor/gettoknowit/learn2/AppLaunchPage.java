package com.velnenor.gettoknowit.learn2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Extends the BasePage to show how to launch an application.
 */
public abstract class AppLaunchPage extends BaseLearnPage {

    /**
     * Hides the icon when the package is not installed. Without a context the icon is left
     * untouched.
     */
    private void loadAppIcon(ImageView icon, String appPackage) {
        Context context = getContext();

        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
                Drawable drawable = info.loadIcon(packageManager);
                icon.setImageDrawable(drawable);
                icon.setVisibility(View.VISIBLE);
            } catch (PackageManager.NameNotFoundException e) {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get the text for the button.
     *
     * @return The string resource id of the text to be added to the button.
     */

    public abstract int getButtonTextRes();

    /**
     * Get the package name to find the icon to display on this page.
     *
     * @return The package name of the application or null to not display the
     * icon
     */
    public String getAppPackage() {
        return null;
    }

    /**
     * Responsible for returning the intent that will start an activity. This is
     * called when trying to launch an app.
     *
     * @return the Intent to start an activity
     */
    
    public abstract Intent getLaunchIntent();

    /**
     * Called when the launch button is clicked, before the launch intent is
     * started.
     */
    
    public void onButtonClicked() {
    }


    @Override
    public void populateViews(RelativeLayout header, ImageView headerIcon,
                              TextView titleText, TextView infoText, View contentLayout) {

        // The button exists only when a content layout was inflated; it is found by the tag
        // "learn_button", not by id.
        if (getContentLayout() != 0) {
            // Set up the button
            Button button = (Button) contentLayout.findViewWithTag("learn_button");
            if (button == null) {
                throw new IllegalStateException("The merge layout must contain a button named launch button");
            }

            button.setText(getString(getButtonTextRes()));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before getLaunchIntent, so an override can prepare what the intent
                    // needs. A null intent launches nothing.
                    onButtonClicked();
                    Intent intent = getLaunchIntent();
                    if (intent != null) {
                        try {
                            // A missing target activity is swallowed, so the click has no visible
                            // effect.
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // User will see no change (application not found)
                        }
                    }
                }
            });

        }

        String appPackage = getAppPackage();
        // Null or empty means no lookup; the header icon keeps its layout visibility.
        if (!TextUtils.isEmpty(appPackage)) {
            loadAppIcon(headerIcon, appPackage);
        }
    }
}
