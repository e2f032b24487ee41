package com.velnenor.gettoknowit.learn2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <p>
 * LearnVideoDescriptionFragment is the fragment to set the content of description Views.
 * Extend this class to get a basic layout with a video title and a video description.
 * </p>
 */
public abstract class LearnVideoDescriptionFragment extends BaseVideoFragment {

  /**
   * The method to be implemented by the child classes. This is where any
   * content should be bound to the views.
   *
   * @param titleText     the TextView that the title will be placed into.
   * @param infoText      the TextView that the description will be placed into.
   */
  public abstract void bindVideoText(TextView titleText,
                                     TextView infoText);

    /**
     * Final so subclasses bind text only through bindVideoText.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(ResourceIds.Layout.learn_video_description, container, false);
        TextView title = rootView.findViewById(ResourceIds.Id.video_title);
        TextView info = rootView.findViewById(ResourceIds.Id.video_info);

        // If the layout lacks video_title or video_info, findViewById gives null and bindVideoText
        // receives null.
        bindVideoText(title, info);

        return rootView;
    }

}
