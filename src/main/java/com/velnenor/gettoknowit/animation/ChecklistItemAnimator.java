/*
 * Animates checklist rows in a RecyclerView: removals fade out, moves slide back into place, added
 * rows fade in and rise with a per-position stagger, and a change between two holders plays as an
 * expand or collapse of the header card. The animateRemove, animateMove, animateChange and
 * animateAdd overrides set each view's start state and queue it. runPendingAnimations then copies
 * the queues into batches and starts removals at once, moves and changes after the remove
 * duration, and additions after the removal plus the longer of move and change. Each started
 * holder sits in a running list until its listener ends it, and every end calls
 * dispatchFinishedWhenDone, which reports completion once isRunning() finds all pending, batch and
 * running lists empty. endAnimation and endAnimations take holders out of all these lists and give
 * them their final look.
 */
package com.velnenor.gettoknowit.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.utils.PowerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom item animator for when adding/updating items to/in checklist.
 */
public class ChecklistItemAnimator extends SimpleItemAnimator {

    /**
     * Vertical offset, read from a dimension resource, that animateAdd puts on a new row;
     * animateAddImpl then slides the row from it back to 0.
     */
    private final float mAddTranslation;

    /**
     * Filled by the queueing overrides and drained by runPendingAnimations(); an entry here has not started animating
     * yet.
     */
    private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<MoveInfo> mPendingMoves = new ArrayList<MoveInfo>();
    private final ArrayList<ChangeInfo> mPendingChanges = new ArrayList<ChangeInfo>();

    /**
     * Batches copied out of the pending lists and waiting for a delayed runnable. They count as
     * busy in isRunning() and can be ended by endAnimation(holder) before they start.
     */
    private final ArrayList<ArrayList<RecyclerView.ViewHolder>> mAdditionsList =
            new ArrayList<ArrayList<RecyclerView.ViewHolder>>();
    final ArrayList<ArrayList<MoveInfo>> mMovesList = new ArrayList<ArrayList<MoveInfo>>();
    private final ArrayList<ArrayList<ChangeInfo>> mChangesList =
            new ArrayList<ArrayList<ChangeInfo>>();

    /**
     * Holders whose animation has started. Each listener's onAnimationEnd removes its holder and
     * then calls dispatchFinishedWhenDone(). A change can put both its old and its new holder in
     * mChangeAnimations.
     */
    final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<RecyclerView.ViewHolder>();
    final ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<RecyclerView.ViewHolder>();
    final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<RecyclerView.ViewHolder>();
    private final ArrayList<RecyclerView.ViewHolder> mChangeAnimations = new ArrayList<RecyclerView.ViewHolder>();

    /**
     * Stagger step for additions, read from an integer resource. animateAddImpl multiplies it by
     * the row's layout position and uses the result as the start delay.
     */
    private final long mAddDelay;

    /**
     * In the code shown it only changes animateRemove: when true, removals are reported finished
     * at once and are not queued. setAddsImmediately sets it.
     */
    private boolean mAddsImmediately;

    /**
     * Reads the add offset and the add stagger once. Immediate removal is off until
     * setAddsImmediately(true) is called.
     */
    ChecklistItemAnimator(Resources resources) {
        mAddTranslation = resources.getDimension(AppResources.dimen.checklist_add_translation);
        mAddDelay = resources.getInteger(AppResources.integer.checklist_add_item_delay);
        mAddsImmediately = false;
    }

    /**
     * Collapsed height of a change: the smaller of the two header cards' measured heights. With
     * cards of 80 and 200 px, EXPAND grows the card from 80 to 200 and COLLAPSE shrinks it from
     * 200 to 80. When there is no new holder, both arguments are the old holder, so min and max
     * are equal.
     */
    private static float minHeight(ChecklistAdapter.ViewHolder oldHolder,
            ChecklistAdapter.ViewHolder newHolder) {
        return Math.min(oldHolder.headerCard.getMeasuredHeight(),
                newHolder.headerCard.getMeasuredHeight());
    }

    /**
     * Expanded height of a change: the larger of the two measured header-card heights.
     */
    private static float maxHeight(ChecklistAdapter.ViewHolder oldHolder,
            ChecklistAdapter.ViewHolder newHolder) {
        return Math.max(oldHolder.headerCard.getMeasuredHeight(),
                newHolder.headerCard.getMeasuredHeight());
    }

    /**
     * animateChange picks COLLAPSE when the old holder is expanded and EXPAND when it is not.
     */
    private enum AnimationType {EXPAND, COLLAPSE}

    /**
     * One queued move. The from coordinates already include any translation the view had when
     * animateMove was called.
     */
    static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        private MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY,
                int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * One queued expand or collapse. The holder fields are not final because
     * endChangeAnimationIfNecessary nulls each side as it ends it. A change with both sides null
     * is done and is dropped from its batch.
     */
    private static class ChangeInfo {
        RecyclerView.ViewHolder oldHolder;
        RecyclerView.ViewHolder newHolder;

        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        final AnimationType type;
        final ChangeAnimationListener oldListener;
        final ChangeAnimationListener newListener;
        final float minHeight;
        final float maxHeight;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX,
                int fromY, int toX, int toY, AnimationType type,
                ChangeAnimationListener oldListener, ChangeAnimationListener newListener,
                float minHeight, float maxHeight) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
            this.type = type;
            this.oldListener = oldListener;
            this.newListener = newListener;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }
    }

    /**
     * None of the animators here are set to repeat, so a repeat callback is treated as an error.
     */
    abstract class BaseAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationRepeat(Animator animation) {
            throw new IllegalStateException("This animation must not repeat " + animation);
        }
    }

    /**
     * Ends the old side and then the new side of one change, skipping a side that was already
     * nulled.
     */
    private void endChangeAnimation(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * Returns false when item is neither side of the change. Otherwise it nulls that side and
     * finishes it in one of two ways. A pendingCount of 0 means animateChange(ChangeInfo) never
     * registered animators for that side, so the end state is applied and the finish is dispatched
     * here. Otherwise the side's animators are cancelled, and the listener's cancel callback runs
     * the same end logic.
     */
    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        ChangeAnimationListener listener = oldItem ? changeInfo.oldListener : changeInfo.newListener;
        if (listener.pendingCount == 0) {
            // Not started yet: the holder gets the end state that onAnimationEnd would give it.
            showChangeEndState((ChecklistAdapter.ViewHolder)item);
            dispatchChangeFinished(item, oldItem);
        } else {
            listener.cancelAnimations();
        }
        return true;
    }

    /**
     * Final look of a change side, chosen from the holder's expanded flag. An expanded holder
     * shows its details and hides its header through alpha. A collapsed one shows its header and
     * takes its details out of layout with GONE. In both cases the card loses any translation and
     * is fully opaque.
     */
    private static void showChangeEndState(ChecklistAdapter.ViewHolder holder) {
        if (holder.expanded) {
            holder.details.setAlpha(1);
            holder.header.setAlpha(0);
        } else {
            holder.header.setAlpha(1);
            holder.details.setVisibility(View.GONE);
        }
        holder.headerCard.setTranslationX(0);
        holder.headerCard.setTranslationY(0);
        holder.headerCard.setAlpha(1);
    }

    /**
     * Cancels the animations of every holder in the list through the holder's own
     * cancelAnimations(). The loop runs from the end, so a cancel whose end callback removes that
     * holder from this list does not shift the entries still to be visited.
     */
    private static void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            ((ChecklistAdapter.ViewHolder)viewHolders.get(i)).cancelAnimations();
        }
    }

    /**
     * Ends item's side in every change of one batch. A change is removed from the batch only when
     * neither side is left.
     */
    private void endChangeAnimations(List<ChangeInfo> changes,
            RecyclerView.ViewHolder item) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changes.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    changes.remove(changeInfo);
                }
            }
        }
    }

    // Runs pending removals first, then moves and changes, then additions.
    @Override
    public void runPendingAnimations() {

        // The flags are taken before any list is cleared, so the delays worked out below still
        // know which groups were queued.
        final boolean runRemovals = !mPendingRemovals.isEmpty();
        final boolean runMoves = !mPendingMoves.isEmpty();
        final boolean runChanges = !mPendingChanges.isEmpty();
        final boolean runAdditions = !mPendingAdditions.isEmpty();
        // Nothing is queued, so nothing starts and no finish is dispatched.
        if (!runRemovals && !runMoves && !runAdditions && !runChanges) {
            return;
        }
        // Removals start right away. Their listeners report start and finish on their own.
        for (final RecyclerView.ViewHolder holder : mPendingRemovals) {
            animateRemoveImpl(holder);
        }
        mPendingRemovals.clear();
        if (runMoves) {
            // Copies the batch so that moves queued while this one waits for its delay are not
            // mixed in. Keeping it in mMovesList makes isRunning() report busy until the runnable has run.
            final ArrayList<MoveInfo> moves = new ArrayList<MoveInfo>();
            moves.addAll(mPendingMoves);
            mMovesList.add(moves);
            mPendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo : moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY,
                                moveInfo.toX, moveInfo.toY);
                    }
                    moves.clear();
                    mMovesList.remove(moves);
                }
            };
            // Moves wait getRemoveDuration() after removals so the removed items fade out first. The runnable is
            // posted on the first move's view, so moves is never empty here.
            if (runRemovals) {
                View view = moves.get(0).holder.itemView;
                view.postOnAnimationDelayed(mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }

        // Changes are batched the same way as moves. They wait for removals but not for moves, so
        // moves and changes run at the same time.
        if (runChanges) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(mPendingChanges);
            mChangesList.add(changes);
            mPendingChanges.clear();
            Runnable changer = new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo change : changes) {
                        animateChange(change);
                    }
                    changes.clear();
                    mChangesList.remove(changes);
                }
            };
            // The delayed runnable is posted on the old holder's view of the first change in the
            // batch. That view is the one animateChange(ChangeInfo) animates first.
            if (runRemovals) {
                View view = changes.get(0).oldHolder.itemView;
                view.postOnAnimationDelayed(changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }

        // Additions go last, after every other group that was queued in this pass.
        if (runAdditions) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<RecyclerView.ViewHolder>();
            additions.addAll(mPendingAdditions);
            mAdditionsList.add(additions);
            mPendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions) {
                        animateAddImpl(holder);
                    }
                    additions.clear();
                    mAdditionsList.remove(additions);
                }
            };
            if (runRemovals || runMoves || runChanges) {
                // For example, with getRemoveDuration() = 120, getMoveDuration() = 250 and getChangeDuration() = 300, additions start after 120
                // + max(250, 300) = 420 ms. Moves and changes run side by side, so only the longer
                // of the two counts.
                long removeDuration = runRemovals ? getRemoveDuration() : 0;
                long moveDuration = runMoves ? getMoveDuration() : 0;
                long changeDuration = runChanges ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).itemView;
                view.postOnAnimationDelayed(adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    // Queues a removal, or finishes it at once when adds are immediate.
    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Clears any earlier state of this holder first, so it appears in only one queue.
        endAnimation(holder);
        if (mAddsImmediately) {
            dispatchRemoveFinished(holder);
        } else {
            // The fade-out in animateRemoveImpl runs to alpha 0, so the row is set fully visible
            // here so it fades over its whole duration.
            holder.itemView.setAlpha(1f);
            mPendingRemovals.add(holder);
        }
        return true;
    }

    /**
     * Called at the end of every animation and every forced end. It reports
     * dispatchAnimationsFinished() only once no list that isRunning() checks holds anything.
     */
    final void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * animateMove has already offset the view by minus the delta, so it is drawn at its old spot,
     * and this animates that offset back to 0. Example: fromY 100 and toY 300 give translationY
     * -200, which animates to 0, so the row glides down 200 px. Only axes that changed are
     * animated, and a cancel snaps those axes to 0.
     */
    final void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        // Recorded as running before start(), so isRunning() counts it from the moment it starts.
        mMoveAnimations.add(holder);
        final ViewPropertyAnimator animation = view.animate();
        animation.setDuration(getMoveDuration());
        animation.setStartDelay(0);
        animation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
        animation.setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ChecklistItemAnimator.this.dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // view.animate() hands back the same animator for this view each time, so the
                // listener is removed to keep it from firing for a later animation on the view.
                animation.setListener(null);
                ChecklistItemAnimator.this.dispatchMoveFinished(holder);
                mMoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (deltaX != 0) {
                    view.setTranslationX(0);
                }
                if (deltaY != 0) {
                    view.setTranslationY(0);
                }
            }
        }).start();

        ((ChecklistAdapter.ViewHolder)holder).addPropertyAnimator(animation);
    }

    /**
     * Runs from the changes batch. If the old side has already ended, it only ends the new side
     * and returns. A collapse stays on the old card: details fade out in the first half, the
     * header fades in during the second half, and the card shrinks from max to min height. An
     * expand hides the old card at once and animates the new card: it slides into place, its
     * header fades out, its details fade in, and it grows from min to max height. Every animator
     * of a side is registered with that side's listener, which finishes the side when the last one
     * ends.
     */
    private void animateChange(final ChangeInfo changeInfo) {
        if (changeInfo.oldHolder == null) {
            if (changeInfo.newHolder != null) {
                endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
            }
            return;
        }
        final ChecklistAdapter.ViewHolder oldHolder =
                (ChecklistAdapter.ViewHolder)changeInfo.oldHolder;
        final ChecklistAdapter.ViewHolder newHolder =
                (ChecklistAdapter.ViewHolder)changeInfo.newHolder;
        final View container = oldHolder.headerCard;
        final View newContainer;
        final long duration = getChangeDuration();
        if (newHolder != null) {
            newContainer = newHolder.headerCard;
        } else {
            newContainer = null;
        }
        final View header, details;
        // An expand with a new holder fades the new holder's header and details. A collapse, or an
        // expand without a new holder, fades the old holder's.
        if (newHolder != null && changeInfo.type == AnimationType.EXPAND) {
            header = newHolder.header;
            details = newHolder.details;
        } else {
            header = oldHolder.header;
            details = oldHolder.details;
        }
        // The animators are fetched here but only set up in the branch for this type. For an
        // expand with no new holder, the header and details animators are never started.
        final ViewPropertyAnimator headerAnimation = header.animate();
        final ViewPropertyAnimator detailsAnimation = details.animate();
        final ViewPropertyAnimator animation = container.animate();

        // The fades split the change duration in half. With a change duration of 300 ms, details
        // fade out over 0–150 ms and the header fades in over 150–300 ms.
        if (changeInfo.type == AnimationType.COLLAPSE) {
            animation.setDuration(duration);
            headerAnimation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
            headerAnimation.setDuration(duration / 2);
            headerAnimation.setStartDelay(duration / 2);
            headerAnimation.alpha(1);

            changeInfo.oldListener.addViewAnimator(headerAnimation);
            headerAnimation.setListener(changeInfo.oldListener).start();

            detailsAnimation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
            detailsAnimation.setDuration(duration / 2);
            detailsAnimation.setStartDelay(0);
            detailsAnimation.alpha(0);
            changeInfo.oldListener.addViewAnimator(detailsAnimation);
            detailsAnimation.setListener(changeInfo.oldListener).start();
            oldHolder.addPropertyAnimator(headerAnimation);
            oldHolder.addPropertyAnimator(detailsAnimation);

            // The height animation sets a fixed layout height on every frame. It then measures the
            // card at exactly that height and lays it out at its current top, so the card resizes
            // at once instead of waiting for a layout pass. The listener puts the height back to
            // WRAP_CONTENT when it finishes.
            ValueAnimator heightAnim =
                    ValueAnimator.ofFloat(changeInfo.maxHeight, changeInfo.minHeight);
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator != null) {
                        final Object v = valueAnimator.getAnimatedValue();
                        if (v != null) {
                            final int height = Math.round((Float)v);
                            container.getLayoutParams().height = height;
                            container.measure(
                                    View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(),
                                            View.MeasureSpec.AT_MOST),
                                    View.MeasureSpec.makeMeasureSpec(height,
                                            View.MeasureSpec
                                                    .EXACTLY));
                            final int top = container.getTop();
                            container.layout(container.getLeft(), top, container.getRight(),
                                    top + height);
                        }
                    }
                }
            });
            heightAnim.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
            heightAnim.setDuration(duration);
            heightAnim.setStartDelay(0);
            // Each animator is registered, which raises pendingCount, before it is started. A side
            // can finish only after all of its animators have ended.
            changeInfo.oldListener.addValueAnimator(heightAnim);
            heightAnim.addListener(changeInfo.oldListener);
            heightAnim.start();
            oldHolder.addValueAnimator(heightAnim);

        } else { // expanding: the old container is hidden at once
            // For an expand, the old card disappears at once through a zero-duration fade, and the
            // new card takes its place.
            animation.setDuration(0);
            animation.alpha(0);
        }
        // The old card moves by the layout delta. fromY 400 and toY 250 make it animate to
        // translationY -150.
        animation.setStartDelay(0);
        animation.translationX(changeInfo.toX - changeInfo.fromX);
        animation.translationY(changeInfo.toY - changeInfo.fromY);
        animation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
        // Holders enter mChangeAnimations only here and in the new-card branch below, so a side
        // whose change never ran is not counted as running.
        mChangeAnimations.add(changeInfo.oldHolder);
        oldHolder.addPropertyAnimator(animation);
        changeInfo.oldListener.addViewAnimator(animation);
        animation.setListener(changeInfo.oldListener).start();
        oldHolder.addPropertyAnimator(animation);

        // animateChange offset the new card by minus the delta and made it transparent, and here
        // the card slides back to translation 0.
        if (newContainer != null) {// new container slides into place
            final ViewPropertyAnimator newContainerAnimation = newContainer.animate();
            newContainerAnimation.setDuration(duration);
            newContainerAnimation.setStartDelay(0);
            newContainerAnimation.translationX(0).translationY(0);
            newContainerAnimation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
            mChangeAnimations.add(changeInfo.newHolder);
            changeInfo.newListener.addViewAnimator(newContainerAnimation);
            newContainerAnimation.setListener(changeInfo.newListener);
            newContainerAnimation.start();
            newHolder.addPropertyAnimator(newContainerAnimation);

            if (changeInfo.type == AnimationType.EXPAND) {
                headerAnimation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
                headerAnimation.setDuration(duration / 2);
                headerAnimation.setStartDelay(0);
                headerAnimation.alpha(0);
                changeInfo.newListener.addViewAnimator(headerAnimation);
                headerAnimation.setListener(changeInfo.newListener).start();

                detailsAnimation.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
                detailsAnimation.setDuration(duration / 2);
                detailsAnimation.setStartDelay(duration / 2);
                detailsAnimation.alpha(1);
                changeInfo.newListener.addViewAnimator(detailsAnimation);
                detailsAnimation.setListener(changeInfo.newListener).start();
                newHolder.addPropertyAnimator(headerAnimation);
                newHolder.addPropertyAnimator(detailsAnimation);

                ValueAnimator newHeightAnim =
                        ValueAnimator.ofFloat(changeInfo.minHeight, changeInfo.maxHeight);
                newHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // The new card was set to alpha 0 in animateChange. It is shown on the first
                    // height frame, so it appears at its starting height and does not flash at
                    // full size.
                    boolean alphaSet = false;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (valueAnimator != null) {
                            final Object v = valueAnimator.getAnimatedValue();
                            if (v != null) {
                                final int height = Math.round((Float)v);
                                if (!alphaSet) {
                                    newContainer.setAlpha(1);
                                    alphaSet = true;
                                }
                                newContainer.getLayoutParams().height = height;
                                newContainer.measure(View.MeasureSpec
                                        .makeMeasureSpec(container.getMeasuredWidth(),
                                                View.MeasureSpec.AT_MOST),
                                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec
                                                .EXACTLY));
                                final int newTop = newContainer.getTop();
                                newContainer.layout(newContainer.getLeft(), newTop,
                                        newContainer
                                                .getRight(), newTop + height);
                            }
                        }
                    }
                });
                newHeightAnim.setInterpolator(PowerUtils.Interpolators.ACCELERATE_DECELERATE);
                newHeightAnim.setDuration(duration);
                newHeightAnim.setStartDelay(0);
                changeInfo.newListener.addValueAnimator(newHeightAnim);
                newHeightAnim.addListener(changeInfo.newListener);
                newHeightAnim.start();
                newHolder.addValueAnimator(newHeightAnim);
            }
        }
    }

    /**
     * Fades the row to alpha 0 on a linear curve over the remove duration. It runs at once when
     * runPendingAnimations starts and is not staggered.
     */
    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        mRemoveAnimations.add(holder);
        animation.setDuration(getRemoveDuration());
        animation.alpha(0);
        animation.setInterpolator(PowerUtils.Interpolators.LINEAR);

        animation.setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ChecklistItemAnimator.this.dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view gets alpha 1 back after its fade, so it does not stay invisible once it
                // has been reported removed. The cancel callback does the same.
                view.setAlpha(1);

                // Detaches this listener from the animator, which the view shares, before the
                // finish is dispatched.
                animator.removeListener(this);
                ChecklistItemAnimator.this.dispatchRemoveFinished(holder);
                mRemoveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setAlpha(1);
            }

        }).start();

        ((ChecklistAdapter.ViewHolder)holder).addPropertyAnimator(animation);
    }

    // Hides the added item and shifts it down before queueing it.
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);

        holder.itemView.setAlpha(0);
        holder.itemView.setTranslationY(mAddTranslation);
        mPendingAdditions.add(holder);
        return true;
    }

    // Queues a move; returns false when the item does not move at all.
    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
            int toY) {
        final View view = holder.itemView;
        fromX += view.getTranslationX();
        fromY += view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // Nothing is queued for an item that does not move. dispatchMoveFinished(holder) is called at once and false
        // is returned.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Starts from the alpha 0 and the mAddAddTranslation offset that animateAdd set, and animates
     * to alpha 1 and translation 0 with a decelerating curve. The holder is marked running before
     * the start delay, so isRunning() stays true during the stagger.
     */
    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final int position = holder.getLayoutPosition();
        mAddAnimations.add(holder);
        final ViewPropertyAnimator animation = view.animate();
        animation.alpha(1);
        // Staggers additions by position. For example, getLayoutPosition() = 3 with mAddDelay = 50 starts the item
        // 150 ms late.
        animation.setStartDelay(position * mAddDelay);
        animation.setInterpolator(PowerUtils.Interpolators.DECELERATE);
        animation.translationY(0);
        animation.setDuration(getAddDuration());
        animation.setListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ChecklistItemAnimator.this.dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end and cancel callbacks force the final values, so an interrupted add never
                // leaves the row hidden or offset.
                view.setAlpha(1);
                view.setTranslationY(0);
                animator.removeListener(this);
                ChecklistItemAnimator.this.dispatchAddFinished(holder);
                mAddAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setAlpha(1);
                view.setTranslationY(0);
            }
        }).start();

        ((ChecklistAdapter.ViewHolder)holder).addPropertyAnimator(animation);
    }

    /**
     * Only read by animateRemove.
     */
    public void setAddsImmediately(boolean addsImmediately) {
        mAddsImmediately = addsImmediately;
    }

    // Prepares an expand or collapse change between the old and the new holder.
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        // Both holders must be ChecklistAdapter.ViewHolder. newHolder may be null, and that case
        // is handled below.
        final ChecklistAdapter.ViewHolder oldHolderW = (ChecklistAdapter.ViewHolder)oldHolder;
        final ChecklistAdapter.ViewHolder newHolderW = (ChecklistAdapter.ViewHolder)newHolder;

        // The translation is saved before endAnimation(), because ending a running change resets the card's
        // translation to 0 in the change listener. Restoring it lets the new change start from the
        // drawn position.
        final float prevTranslationX = oldHolderW.headerCard.getTranslationX();
        final float prevTranslationY = oldHolderW.headerCard.getTranslationY();
        endAnimation(oldHolderW);
        oldHolderW.headerCard.setTranslationX(prevTranslationX);
        oldHolderW.headerCard.setTranslationY(prevTranslationY);
        final float maxHeight, minHeight;
        AnimationType type;

        // The direction comes from the old holder's expanded flag: an expanded holder collapses
        // and a collapsed one expands.
        if (newHolderW != null) {
            type = oldHolderW.expanded ? AnimationType.COLLAPSE : AnimationType.EXPAND;
            maxHeight = maxHeight(oldHolderW, newHolderW);
            minHeight = minHeight(oldHolderW, newHolderW);
            // The new holder's own animations are ended too, so its start state set below is not
            // overwritten.
            endAnimation(newHolderW);
        } else {
            type = oldHolderW.expanded ? AnimationType.COLLAPSE : AnimationType.EXPAND;
            maxHeight = maxHeight(oldHolderW, oldHolderW);
            minHeight = minHeight(oldHolderW, oldHolderW);
        }
        // The translation left over from an interrupted change is taken off, so the new card
        // starts where the old one is drawn. fromY 100, toY 300 and a left-over translationY of 50
        // give deltaY 150, and the new card starts at translationY -150.
        final int deltaX = (int)(toX - fromX - prevTranslationX);
        final int deltaY = (int)(toY - fromY - prevTranslationY);

        // For an expand, the new card starts hidden with its header opaque and its details
        // transparent, ready for the header to fade out and the details to fade in. For a
        // collapse, the old card shows its details and makes its header visible so the header can
        // fade in over them. In both cases the new card waits transparent at the old position.
        switch (type) {
            case EXPAND:
                oldHolderW.headerCard.setAlpha(1);
                if (newHolderW != null) {
                    newHolderW.details.setAlpha(0);
                    newHolderW.header.setAlpha(1);
                    newHolderW.headerCard.setAlpha(0);
                    newHolderW.headerCard.setTranslationX(-deltaX);
                    newHolderW.headerCard.setTranslationY(-deltaY);
                }
                break;
            case COLLAPSE:
                oldHolderW.headerCard.setAlpha(1);
                oldHolderW.details.setAlpha(1);
                oldHolderW.header.setVisibility(View.VISIBLE);
                if (newHolderW != null) {
                    newHolderW.headerCard.setAlpha(0);
                    newHolderW.headerCard.setTranslationX(-deltaX);
                    newHolderW.headerCard.setTranslationY(-deltaY);
                }
        }

        // One listener per side. Both get the min and max heights, and only the old one is flagged
        // as the old holder when it dispatches change start and finish.
        final ChangeAnimationListener oldListener =
                new ChangeAnimationListener(oldHolderW, true, minHeight, maxHeight);
        final ChangeAnimationListener newListener =
                new ChangeAnimationListener(newHolderW, false, minHeight, maxHeight);
        // The change waits in mPendingChanges until runPendingAnimations hands it to
        // animateChange(ChangeInfo), the only place animators get registered with these listeners.
        mPendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY, type,
                oldListener, newListener, minHeight, maxHeight));

        return true;
    }

    // True while anything is pending or animating.
    @Override
    public boolean isRunning() {
        return (!mPendingAdditions.isEmpty() ||
                !mPendingChanges.isEmpty() ||
                !mPendingMoves.isEmpty() ||
                !mPendingRemovals.isEmpty() ||
                !mMoveAnimations.isEmpty() ||
                !mRemoveAnimations.isEmpty() ||
                !mAddAnimations.isEmpty() ||
                !mChangeAnimations.isEmpty() ||
                !mMovesList.isEmpty() ||
                !mAdditionsList.isEmpty() ||
                !mChangesList.isEmpty()
        );
    }

    // Ends every animation of the given holder.
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // First the holder's running animators are cancelled. Then the holder is taken out of each
        // queue and batch with its final state, and last out of the running lists.
        final View view = holder.itemView;
        ((ChecklistAdapter.ViewHolder)holder).cancelAnimations();

        // First, make sure we remove the holder from the pending lists
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = mPendingMoves.get(i);
            if (moveInfo.holder == holder) {
                // The offset animateMove put on the view is removed, so the row sits at its new
                // layout position.
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(holder);
                mPendingMoves.remove(i);
            }
        }

        // A pending removal is only reported finished. Its alpha was already set to 1 in
        // animateRemove.
        if (mPendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        // Undoes the transparency and offset animateAdd put on the view.
        if (mPendingAdditions.remove(holder)) {
            view.setAlpha(1);
            view.setTranslationY(0);
            dispatchAddFinished(holder);
        }

        // A change batch that is waiting for its delay loses this holder's side. A batch left
        // empty is dropped, so isRunning() stops counting it.
        for (int i = mChangesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = mChangesList.get(i);
            endChangeAnimations(changes, holder);
            if (changes.isEmpty()) {
                mChangesList.remove(i);
            }
        }

        // Within each move batch, it stops at the first entry for this holder. A batch that
        // becomes empty is removed from mMovesList.
        for (int i = mMovesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == holder) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchMoveFinished(holder);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        mMovesList.remove(i);
                    }
                    break;
                }
            }
        }

        // An addition batch that is still delayed loses the holder, and its view is given the
        // fully shown end state at once.
        for (int i = mAdditionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = mAdditionsList.get(i);
            if (additions.remove(holder)) {
                view.setAlpha(1);
                view.setTranslationY(0);
                dispatchAddFinished(holder);
                if (additions.isEmpty()) {
                    mAdditionsList.remove(i);
                }
            }
        }


        // The holder leaves every running list, so isRunning() no longer counts it even if no end
        // callback ran for it.
        if (mRemoveAnimations.remove(holder)) {
        }

        if (mAddAnimations.remove(holder)) {
        }

        if (mChangeAnimations.remove(holder)) {
        }

        if (mMoveAnimations.remove(holder)) {
        }

        // If this was the last busy holder, the overall finish is dispatched.
        dispatchFinishedWhenDone();
    }

    // Ends all pending and running animations.
    @Override
    public void endAnimations() {
        // Empties every pending queue first and gives each holder the same end state endAnimation
        // would.
        int count = mPendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = mPendingMoves.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            mPendingMoves.remove(i);
        }
        count = mPendingRemovals.size();
        for (int i = count - 1; i >= 0; i--) {
            dispatchRemoveFinished(mPendingRemovals.get(i));
            mPendingRemovals.remove(i);
        }
        count = mPendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = mPendingAdditions.get(i);
            View view = item.itemView;
            view.setAlpha(1);
            view.setTranslationY(0);
            dispatchAddFinished(item);
            mPendingAdditions.remove(i);
        }

        // Pending changes have no animators registered yet, so each side gets its end state and
        // its finish is dispatched directly.
        count = mPendingChanges.size();

        for (int i = count - 1; i >= 0; i--) {
            endChangeAnimation(mPendingChanges.get(i));
        }
        mPendingChanges.clear();
        // When nothing was running beyond the pending lists, it returns here without calling dispatchAnimationsFinished().
        if (!isRunning()) {
            return;
        }
        // Move and addition batches still waiting for their delay are finished item by item. Their
        // runnables later find the lists empty.
        int listCount = mMovesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = mMovesList.get(i);
            count = moves.size();
            for (int j = count - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                final View view = moveInfo.holder.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);

                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    mMovesList.remove(moves);
                }
            }
        }
        listCount = mAdditionsList.size();

        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = mAdditionsList.get(i);
            count = additions.size();
            for (int j = count - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                View view = item.itemView;
                view.setAlpha(1);
                view.setTranslationY(0);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    mAdditionsList.remove(additions);
                }
            }
        }

        listCount = mChangesList.size();
        for (int i = listCount - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = mChangesList.get(i);
            count = changes.size();
            for (int j = count - 1; j >= 0; j--) {
                endChangeAnimation(changes.get(j));
                if (changes.isEmpty()) {
                    mChangesList.remove(changes);
                }
            }
        }

        // Running animations are cancelled through their holders, and the cancel callbacks restore
        // each view's end values.
        cancelAll(mRemoveAnimations);
        cancelAll(mMoveAnimations);
        cancelAll(mAddAnimations);
        cancelAll(mChangeAnimations);

        // Reported here unconditionally, even if some callbacks already reported it through
        // dispatchFinishedWhenDone().
        dispatchAnimationsFinished();

    }

    /**
     * Shared by every animator on one side of a change. pendingCount counts the registered
     * animators. For a collapse the old side has four: header, details, card and height, while the
     * new side has one, the card slide. The first start dispatches change-start once, and the end
     * that brings the count to zero finishes the side. fromDelta and toDelta receive the min and
     * max heights.
     */
    private class ChangeAnimationListener extends BaseAnimatorListener {
        final ChecklistAdapter.ViewHolder holder;
        final boolean isOldHolder;
        int pendingCount;
        boolean started = false;

        final float toDelta;
        final float fromDelta;
        private final ArrayList<ViewPropertyAnimator> viewAnimators;
        private final ArrayList<ValueAnimator> valueAnimators;

        ChangeAnimationListener(ChecklistAdapter.ViewHolder holder, boolean isOldHolder,
                float fromDelta,
                float toDelta) {
            this.holder = holder;
            viewAnimators = new ArrayList<>();
            valueAnimators = new ArrayList<>();
            this.isOldHolder = isOldHolder;
            pendingCount = 0;
            this.toDelta = toDelta;
            this.fromDelta = fromDelta;
        }

        /**
         * Value animators are cancelled only if they have started. View animators are always
         * cancelled.
         */
        void cancelAnimations() {
            for (ValueAnimator animator : valueAnimators) {
                if (animator.isStarted()) {
                    animator.cancel();
                }
            }
            for (ViewPropertyAnimator viewPropertyAnimator : viewAnimators) {
                viewPropertyAnimator.cancel();
            }
        }

        /**
         * Each registration raises the number of end callbacks the side waits for before it counts
         * as finished.
         */
        void addValueAnimator(ValueAnimator animator) {
            valueAnimators.add(animator);
            pendingCount++;
        }

        void addViewAnimator(ViewPropertyAnimator animator) {
            viewAnimators.add(animator);
            pendingCount++;
        }

        /**
         * Several animators start for one side, but dispatchChangeStarting is sent only for the
         * first.
         */
        @Override
        public void onAnimationStart(Animator animator) {
            if (!started) {
                ChecklistItemAnimator.this.dispatchChangeStarting(holder, isOldHolder);
                started = true;
            }
        }

        /**
         * Each ending animator lowers the count by one. At zero the holder leaves
         * mChangeAnimations and gets its end state, and the listener detaches from all its
         * animators and forgets them. Then the finish is dispatched and the overall completion is
         * checked.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            pendingCount--;

            if (pendingCount == 0) {
                mChangeAnimations.remove(holder);
                showChangeEndState(holder);
                for (ViewPropertyAnimator animation : viewAnimators) {
                    animation.setListener(null);
                }
                for (ValueAnimator animation : valueAnimators) {
                    animation.removeAllListeners();
                }
                viewAnimators.clear();
                valueAnimators.clear();
                ChecklistItemAnimator.this.dispatchChangeFinished(holder, isOldHolder);
                dispatchFinishedWhenDone();
                // The height animators left a fixed pixel height on the card. WRAP_CONTENT plus
                // requestLayout returns the card to the size its content needs.
                holder.headerCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.headerCard.requestLayout();
            }
        }

        /**
         * A cancel counts as an end, so a cancelled side still reaches zero and dispatches its
         * finish.
         */
        @Override
        public void onAnimationCancel(Animator animator) {

            onAnimationEnd(animator);
        }
    }
}
