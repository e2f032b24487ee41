package com.velnenor.gettoknowit.learn2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base fragment for learn pages. It will inflate ResourceIds.Layout.learn_page.
 */
public abstract class BaseLearnPage extends AnimatedVectorFragment {

  /**
   * The method to be implemented by the child classes. This is where any
   * content should be bound to the views.
   *
   * @param headerLayout  the header layout.
   * @param headerIcon    the ImageView that the header icon will be placed into. This will
   *                      only be set to
   *                      visible if an icon is present.
   * @param titleText     the TextView that the title will be placed into.
   * @param infoText      the TextView that the description will be placed into.
   * @param contentLayout the content holder that the custom layout will be inflated
   *                      into (only
   *                      inflated if the child returns a valid layout in
   *                      {@link #getContentLayout()}).
   */
  public abstract void populateViews(RelativeLayout headerLayout,
                                     ImageView headerIcon,
                                     TextView titleText,
                                     TextView infoText,
                                     View contentLayout);


  /**
   * Get the resource id for the layout that you want to inflate.
   *
   * @return the resource id of the layout to inflate, or 0 to inflate none.
   */
  public abstract int getContentLayout();


  /**
   * Final so every page gets the same header, title and info layout. Subclasses only choose a
   * content layout and bind views.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Not attached here; the returned root is attached by the caller.
    ViewGroup rootView = (ViewGroup) inflater.inflate(ResourceIds.Layout.learn_page, container, false);
    RelativeLayout header = rootView.findViewById(ResourceIds.Id.page_header);

    // Apply the scale to the header
    ViewScaler.applyHeaderScale(getContext(), header);

    TextView title = rootView.findViewById(ResourceIds.Id.page_title);
    TextView info = rootView.findViewById(ResourceIds.Id.page_info);
    ImageView headerIcon = rootView.findViewById(ResourceIds.Id.page_header_icon);
    ViewGroup content = rootView.findViewById(ResourceIds.Id.page_content);

    int layoutID = getContentLayout();

    if (layoutID != 0) {
      // Attached to the content holder, so populateViews receives that holder, not the inflated
      // child. Lookups such as findViewWithTag search inside it.
      inflater.inflate(layoutID, content, true);
    }


    // Called after the custom layout is inflated, so subclasses can find its views.
    populateViews(header, headerIcon, title, info, content);

    return rootView;
  }
}
