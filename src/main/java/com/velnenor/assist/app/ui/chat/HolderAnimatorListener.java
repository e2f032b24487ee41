/*
 * Relays the start and end of one holder's animation to ChatItemAnimator, choosing the dispatch
 * call by the animation type fixed at construction. On end it also drops the holder from the
 * owner's running animations and asks the owner to report completion if nothing else is running.
 * Each animator therefore needs its own listener instance tied to one holder.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;

final class HolderAnimatorListener extends AnimatorListenerAdapter {

    enum AnimationType {
        ADD,
        CHANGE,
        MOVE,
        REMOVE
    }

    private final ChatItemAnimator owner;
    private final AnimationType type;
    private final RecyclerView.ViewHolder holder;

    HolderAnimatorListener(ChatItemAnimator owner, AnimationType type,
                                  RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // CHANGE always reports the holder as the old item (true), both here and at start.
        switch (type) {
            case CHANGE:
                owner.dispatchChangeFinished(holder, true);
                break;
            case ADD:
                owner.dispatchAddFinished(holder);
                break;
            case MOVE:
                owner.dispatchMoveFinished(holder);
                break;
            case REMOVE:
                owner.dispatchRemoveFinished(holder);
                break;
            default:
                break;
        }
        // This runs for every type after the per-type callback. The holder leaves the running set
        // before dispatchFinishedIfIdle, so the idle check no longer counts it.
        owner.removeRunningAnimation(holder);
        owner.dispatchFinishedIfIdle();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Start does no bookkeeping on the owner's running set; only onAnimationEnd changes it.
        switch (type) {
            case CHANGE:
                owner.dispatchChangeStarting(holder, true);
                break;
            case ADD:
                owner.dispatchAddStarting(holder);
                break;
            case MOVE:
                owner.dispatchMoveStarting(holder);
                break;
            case REMOVE:
                owner.dispatchRemoveStarting(holder);
                break;
            default:
                break;
        }
    }
}
