/*
 * Builds, without starting it, the entrance animation for the welcome screen: the welcome_content
 * view fades from transparent to opaque while sliding from a translationY offset taken from
 * resources back to zero. The caller must start the returned set.
 */
package com.velnenor.gettoknowit.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.velnenor.gettoknowit.R;

import java.util.ArrayList;
import java.util.List;

public final class WelcomeAnimator {

    public static AnimatorSet createWelcomeAnimation(View rootView, Activity activity) {
        Resources resources = activity.getResources();

        List<Animator> animators = new ArrayList<>();

        // A factor of 1 gives a plain ease-out that moves fast at first and slows to a stop.
        DecelerateInterpolator accDecelInterpolator = new DecelerateInterpolator(1f);

        //fade in welcome card
        PropertyValuesHolder alpha = PropertyValuesHolder.
                ofFloat(View.ALPHA, 0, 1);
        PropertyValuesHolder slide = PropertyValuesHolder
                .ofFloat("translationY",
                        resources.getDimension(R.dimen.welcome_screen_content_translationY), 0);

        ObjectAnimator fadeInWelcome = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById(R.id.welcome_content), alpha, slide);
        // The animation runs from 300 ms to 700 ms after the set starts.
        fadeInWelcome.setStartDelay(300L);
        fadeInWelcome.setDuration(400);
        fadeInWelcome.setInterpolator(accDecelInterpolator);
        animators.add(fadeInWelcome);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }
}
