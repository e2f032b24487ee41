/*
 * Edit-home Learn page with an animated background. Two device features drive it: whether
 * messaging is present chooses one pair of backgrounds, and whether pin shortcuts are supported
 * chooses between the two in that pair. It also chooses the description text and the content
 * layout. populateViews then starts the background animation through setDrawableWithRepeatDelay.
 */
package com.velnenor.gettoknowit.learn;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.BaseLearnPage;

/**
 * Implementation of the "edit homepage" learn page.
 */
public class EditHomePage extends BaseLearnPage {

    public static EditHomePage create() {
        return new EditHomePage();
    }

    @Override
    public void populateViews(RelativeLayout contentRootView,
                                 ImageView imageView,
                                 TextView headerView,
                                 TextView contentDescriptionView,
                                 View rootView) {

        // Read once so that the background and description below agree on the pin-shortcut
        // variant.
        boolean isPinShortcutSupported =
                DependencyChecker.isFeatureValid(getContext(),
                        DependencyFeature.HOME_PIN_SHORTCUT_DEPENDENCY);

        // The animated background depends on whether messaging is preloaded.
        if (DependencyChecker.isFeatureValid(getContext(), DependencyFeature.MESSAGING_DEPENDENCY)) {
            // For example, with messaging valid and pin shortcuts supported, the v2 background is
            // used; without pin shortcuts, the original one is.
            contentRootView.setBackgroundResource(
                    isPinShortcutSupported ?
                            AppResources.IdRes.animated_basic_edit_home_v2_bg :
                            AppResources.IdRes.animated_basic_edit_home_bg);
        } else {
            contentRootView.setBackgroundResource(
                    isPinShortcutSupported ?
                            AppResources.IdRes.animated_basic_edit_home_no_sony_messaging_v2_bg :
                            AppResources.IdRes.animated_basic_edit_home_no_sony_messaging_bg);
        }


        // The cast requires that every one of the four background resources is an
        // AnimatedVectorDrawable; any other drawable type throws ClassCastException.
        AnimatedVectorDrawable backgroundDrawable =
            (AnimatedVectorDrawable) contentRootView.getBackground();
        // Hands the background over with the RUN_WHILE_VISIBLE trigger and a repeat delay of 0.
        setDrawableWithRepeatDelay(backgroundDrawable,
                AnimatedVectorFragment.AnimationTrigger.RUN_WHILE_VISIBLE, 0);
        headerView.setText(
                AppResources.StringRes.basics_page_title_applications
        );
        // Pairs the v2 description with the v2 backgrounds chosen above.
        contentDescriptionView.setText(isPinShortcutSupported ?
                AppResources.StringRes.basics_page_description_applications_v2 :
                AppResources.StringRes.basics_page_description_applications);
    }

    @Override
    public int getContentLayout() {
        // The feature is queried again here, separately from populateViews: 0 when pin shortcuts
        // are supported, otherwise the edit-home layout.
        return (DependencyChecker.isFeatureValid(getContext(), DependencyFeature.HOME_PIN_SHORTCUT_DEPENDENCY) ?
                0 :
                AppResources.Drawable2.learn_page_basic_edit_home);
    }
}
