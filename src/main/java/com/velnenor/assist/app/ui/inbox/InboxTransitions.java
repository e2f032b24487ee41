package com.velnenor.assist.app.ui.inbox;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.transition.Fade;
import android.util.Pair;
import android.view.View;
import android.view.Window;

public class InboxTransitions {

    /**
     * The source view and both system bar backgrounds are shared by their own transition names.
     * Both bar background views must exist in the decor view, since getTransitionName is called on
     * them directly.
     */
    public static Bundle makeTransitionBundle(Activity activity, View contentView, View source) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
        View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
        View heroTransitionView = source;

        return ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create(heroTransitionView, heroTransitionView.getTransitionName()),
                Pair.create(statusBar, statusBar.getTransitionName()),
                Pair.create(navigationBar, navigationBar.getTransitionName()),
                Pair.create(contentView, new Fade().getName()))
                .toBundle();
    }

    /**
     * Only acts when the item animator is a SimpleItemAnimator; any other animator is left as it is.
     */
    public static void setAnimationsEnabled(RecyclerView recyclerView, boolean enabled) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator animator = (SimpleItemAnimator) itemAnimator;
            animator.setSupportsChangeAnimations(enabled);
        }
    }
}
