/*
 * Video page variant that fills in a centred title and a description from string resources when
 * the base fragment binds its video text. It shares its title string with AssistVideoTitlePage.
 */
package com.velnenor.gettoknowit.learn;

import android.view.View;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.LearnVideoDescriptionFragment;

/**
 * The video page.
 */
public class AssistVideoPage extends LearnVideoDescriptionFragment {

    public static AssistVideoPage newInstance() {
        return new AssistVideoPage();
    }

    @Override
    public void bindVideoText(TextView title, TextView description) {
        title.setText(AppResources.StringRes.assist_video_page_title_assist);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        description.setText(AppResources.StringRes.assist_video_page_description_assist);
    }
}
