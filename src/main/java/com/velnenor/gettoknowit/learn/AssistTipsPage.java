package com.velnenor.gettoknowit.learn;

import android.view.View;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.LearnVideoDescriptionFragment;

/**
 * A page that describes Assist's ability to give tips and reminders.
 */
public class AssistTipsPage extends LearnVideoDescriptionFragment {

    /**
     * @return new instance of this fragment.
     */
    public static AssistTipsPage newInstance() {
        // Takes no arguments. Its text is set entirely in bindVideoText.
        AssistTipsPage fragment = new AssistTipsPage();
        return fragment;
    }

    @Override
    public void bindVideoText(final TextView title, final TextView description) {
        // Uses the assist title resource with the tips-and-reminders description. Only this title
        // is centred.
        title.setText(AppResources.string.assist_video_page_title_assist);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        description.setText(AppResources.string.assist_video_page_description_tips_and_reminders);
    }
}
