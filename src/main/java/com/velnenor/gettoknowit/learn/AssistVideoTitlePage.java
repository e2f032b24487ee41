/*
 * Video page that binds only a centred title, using the same string as AssistVideoPage, and leaves
 * the description view untouched.
 */
package com.velnenor.gettoknowit.learn;

import android.view.View;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.LearnVideoDescriptionFragment;

/**
 * The video page.
 */
public class AssistVideoTitlePage extends LearnVideoDescriptionFragment {

    public static AssistVideoTitlePage newInstance() {
        return new AssistVideoTitlePage();
    }

    @Override
    public void bindVideoText(TextView title, TextView description) {
        title.setText(AppResources.StringRes.assist_video_page_title_assist);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }
}
