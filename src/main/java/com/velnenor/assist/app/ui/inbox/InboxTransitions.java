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

import java.util.ArrayList;
import java.util.List;

public class InboxTransitions {

    /**
     * The source view and the system bar backgrounds are shared by their own transition names. A
     * bar background view that the decor view does not have (e.g. no navigation bar) is left out.
     */
    public static Bundle makeTransitionBundle(Activity activity, View contentView, View source) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
        View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
        View heroTransitionView = source;

        List<Pair<View, String>> sharedElements = new ArrayList<>();
        sharedElements.add(Pair.create(heroTransitionView, heroTransitionView.getTransitionName()));
        if (statusBar != null) {
            sharedElements.add(Pair.create(statusBar, statusBar.getTransitionName()));
        }
        if (navigationBar != null) {
            sharedElements.add(Pair.create(navigationBar, navigationBar.getTransitionName()));
        }
        sharedElements.add(Pair.create(contentView, new Fade().getName()));
        return ActivityOptions.makeSceneTransitionAnimation(
                activity,
                sharedElements.toArray(new Pair[sharedElements.size()]))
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
