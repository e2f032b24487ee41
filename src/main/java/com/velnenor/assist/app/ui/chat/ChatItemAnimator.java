/*
 * Animates chat list changes with Animators. Each animate call first ends any animation already
 * tied to the holder. It then builds an Animator, taken from the BaseChatHolder when it supplies
 * one and otherwise a 100 ms fade or a 1000 ms move, and queues it by kind. runPendingAnimations
 * starts the queues in phases, each delayed by the longest durations of the earlier phases. The
 * package-level removeRunningAnimation and dispatchFinishedIfIdle let listeners take a finished
 * holder out of the running set and report when the animator is idle.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.ArrayMap;

import com.velnenor.assist.app.ui.animation.ViewAnimations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ChatItemAnimator extends SimpleItemAnimator {

    /**
     * One pending queue per kind, keyed by holder, so a holder has at most one queued animator of
     * each kind. The animate methods fill these queues, and runPendingAnimations or the end
     * methods empty them.
     */
    private final Map<RecyclerView.ViewHolder, Animator> addAnimations = new ArrayMap<>();
    private final Map<RecyclerView.ViewHolder, Animator> changeAnimations = new ArrayMap<>();
    private final Map<RecyclerView.ViewHolder, Animator> moveAnimations = new ArrayMap<>();
    private final Map<RecyclerView.ViewHolder, Animator> removeAnimations = new ArrayMap<>();
    /**
     * Started animators keyed by holder; isRunning is true while this map holds any entry.
     */
    private final Map<RecyclerView.ViewHolder, Animator> runningAnimations = new ArrayMap<>();

    /**
     * Starts every queued animator with the given delay, moves them into the running map, empties
     * the queue, and returns the longest duration among them, or 0 for an empty queue. For
     * example, removals of 100 ms and 300 ms return 300.
     */
    private long startPendingAnimations(Map<RecyclerView.ViewHolder, Animator> selectedAnimations, long startDelay) {
        long totalDuration = 0L;
        if (!selectedAnimations.isEmpty()) {
            // Move pending animations to running,
            runningAnimations.putAll(selectedAnimations);

            // calculate starting time
            Iterator<Animator> animators = selectedAnimations.values().iterator();
            Animator animation;
            long duration;
            while (animators.hasNext()) {
                animation = animators.next();
                duration = animation.getDuration();
                if (duration > totalDuration) {
                    totalDuration = duration;
                }
                // Overwrites any start delay the animator already carried, such as one passed to
                // ViewAnimations, with the phase offset.
                animation.setStartDelay(startDelay);
                animation.start();
            }
            selectedAnimations.clear();
        }
        return totalDuration;
    }

    private Animator createMoveAnimator(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Move positions go straight into setX and setY and always last 1000 ms; holders cannot
        // supply their own move animator.
        Animator animator = ViewAnimations.animatePosition(holder.itemView, fromX, fromY, toX, toY, 0, 1000);
        animator.addListener(new HolderAnimatorListener(this, HolderAnimatorListener.AnimationType.MOVE, holder));
        return animator;
    }

    private Animator createAddAnimator(RecyclerView.ViewHolder holder) {
        Animator a = null;
        if (holder instanceof BaseChatHolder) {
            a = ((BaseChatHolder) holder).getAppearAnimator();
        }
        // Holders that return null, and holders of other types, get a 100 ms fade to opaque, as
        // CardHolder and CardGalleryHolder do.
        if (a == null) {
            a = ViewAnimations.fadeIn(holder.itemView, 0, 100);
        }
        a.addListener(new HolderAnimatorListener(this, HolderAnimatorListener.AnimationType.ADD, holder));
        return a;
    }

    private Animator createChangeAnimator(RecyclerView.ViewHolder holder) {
        Animator a = null;
        if (holder instanceof BaseChatHolder) {
            a = ((BaseChatHolder) holder).getChangeAnimator();
        }
        if (a == null) {
            a = ViewAnimations.fadeIn(holder.itemView, 0L, 100L);
        }
        a.addListener(new HolderAnimatorListener(this, HolderAnimatorListener.AnimationType.CHANGE, holder));
        return a;
    }

    private Animator createRemoveAnimator(RecyclerView.ViewHolder holder) {
        Animator a = null;
        if (holder instanceof BaseChatHolder) {
            a = ((BaseChatHolder) holder).getRemoveAnimator();
        }
        if (a == null) {
            a = ViewAnimations.fadeOut(holder.itemView, 0L, 100L);
        }
        a.addListener(new HolderAnimatorListener(this, HolderAnimatorListener.AnimationType.REMOVE, holder));
        return a;
    }

    @Override
    public void runPendingAnimations() {
        // Removals run first, then changes and moves together, then additions.
        long delta = 0L;
        delta += startPendingAnimations(removeAnimations, delta);
        // Changes and moves both start after the removals, and additions wait for the longer of
        // the two. With 100 ms removals and 1000 ms moves, changes and moves start at 100 ms and
        // additions at 1100 ms.
        delta += Math.max(startPendingAnimations(changeAnimations, delta), startPendingAnimations(moveAnimations, delta));
        startPendingAnimations(addAnimations, delta);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first finishes any pending or running animation on this holder, so only one
        // animation is in play for it when the new one is queued.
        endAnimation(holder);
        removeAnimations.put(holder, createRemoveAnimator(holder));
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        endAnimation(holder);
        Animator animator = createMoveAnimator(holder, fromX, fromY, toX, toY);
        moveAnimations.put(holder, animator);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        endAnimation(oldHolder);
        // Only oldHolder is ended and queued, and the change shows as a fade on that holder.
        changeAnimations.put(oldHolder, createChangeAnimator(oldHolder));
        return true;
    }

    @Override
    public boolean isRunning() {
        return !runningAnimations.isEmpty();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        addAnimations.put(holder, createAddAnimator(holder));
        return true;
    }

    /**
     * Tells RecyclerView that all animations are done, but only when nothing is left running.
     */
    void dispatchFinishedIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private void endPendingAnimations(Map<RecyclerView.ViewHolder, Animator> pending) {
        // The queue is copied and cleared before the animators end, so any listener that end()
        // triggers never finds them still queued.
        ArrayList<Animator> animators = new ArrayList<>(pending.values());
        pending.clear();
        for (Animator animator : animators) {
            animator.end();
        }
    }

    private void endPendingAnimation(Map<RecyclerView.ViewHolder, Animator> pending, RecyclerView.ViewHolder holder) {
        // Removing before end() keeps the holder out of the queue while its listener runs; a
        // holder with nothing queued of this kind is skipped.
        Animator animator = pending.remove(holder);
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Drops a holder from the running set without ending its animator; checking for idle is a
     * separate step through dispatchFinishedIfIdle.
     */
    void removeRunningAnimation(RecyclerView.ViewHolder holder) {
        runningAnimations.remove(holder);
    }

    @Override
    public void endAnimations() {
        // End pending animations
        endPendingAnimations(addAnimations);
        endPendingAnimations(changeAnimations);
        endPendingAnimations(moveAnimations);
        endPendingAnimations(removeAnimations);

        if (isRunning()) {
            // End running animations. Each end() removes its holder from runningAnimations, so
            // the values are copied first.
            for (Animator animation : new ArrayList<>(runningAnimations.values())) {
                animation.end();
            }
            // Clears any entries still left after the ended animators.
            runningAnimations.clear();
        }
        dispatchFinishedIfIdle();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Remove from queues
        endPendingAnimation(addAnimations, holder);
        endPendingAnimation(changeAnimations, holder);
        endPendingAnimation(moveAnimations, holder);
        endPendingAnimation(removeAnimations, holder);

        // Pending animators never entered the running map, so only this branch can change
        // isRunning and needs the idle check.
        if (runningAnimations.containsKey(holder)) {
            // Cancel running animations
            Animator animator = runningAnimations.remove(holder);
            // The animator is removed from the map before end(), so nothing that end() triggers
            // finds it still running.
            animator.end();
            dispatchFinishedIfIdle();
        }
    }


}
