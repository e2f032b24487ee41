package com.velnenor.gettoknowit.learn;

import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.LearnVideoDescriptionFragment;

/**
 * A page that describes Assist's ability to perform actions.
 */
public class AssistActionsPage extends LearnVideoDescriptionFragment {

    /**
     * @return new instance of this fragment.
     */
    public static AssistActionsPage newInstance() {
        // Takes no arguments. Its text is set entirely in bindVideoText.
        AssistActionsPage fragment = new AssistActionsPage();
        return fragment;
    }

    @Override
    public void bindVideoText(final TextView title, final TextView description) {
        // Title and description both come from the actions string resources, set on the views
        // supplied by the caller.
        title.setText(AppResources.string.assist_video_page_title_actions);
        description.setText(AppResources.string.assist_video_page_description_actions);
    }
}
