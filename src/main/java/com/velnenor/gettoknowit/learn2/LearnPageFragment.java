package com.velnenor.gettoknowit.learn2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * LearnPageFragment is a generic fragment that allows you to describe a page
 * using only text or in combination with an inset layout. This is supplied
 * using the {@link LearnPage} class as the fragment arguments.
 */
public class LearnPageFragment extends BaseLearnPage {

    private LearnPage pageData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are required. Attaching without them throws, since every other method reads
        // pageData.
        Bundle data = getArguments();

        if (data != null) {
            pageData = new LearnPage(data);
        } else {
            throw new IllegalArgumentException("No arguments set!");
        }

    }

    @Override
    public int getContentLayout() {
        // 0 means no custom layout, which BaseLearnPage then skips inflating.
        if (pageData.customLayoutRes != 0) {
            return pageData.customLayoutRes;
        }

        return 0;
    }

    @Override
    public void populateViews(RelativeLayout headerLayout, ImageView headerIcon, TextView titleText, TextView infoText, View contentLayout) {
        // headerRes and titleRes are applied unconditionally, so both must be valid ids.
        headerLayout.setBackgroundResource(pageData.headerRes);
        titleText.setText(pageData.titleRes);

        // An infoRes of 0 hides the description.
        if (pageData.infoRes != 0) {
            infoText.setText(pageData.infoRes);
        } else {
            infoText.setVisibility(View.GONE);
        }
    }
}
