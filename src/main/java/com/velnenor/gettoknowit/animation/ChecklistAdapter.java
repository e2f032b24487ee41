package com.velnenor.gettoknowit.animation;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.cards.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * This class acts as adapter for the list of cards in the activity.
 */
public class ChecklistAdapter extends RecyclerView.Adapter {

    /** The position of the currently expanded item. I.e. the description is visible. */
    private int expandedPosition = -1;

    /** Current number of items in underlying data set. */
    private volatile int itemCount;

    /** Flag for tracking whether or not the footer should be shown. */
    private boolean footerShown;

    /** A flag for tracking whether or not the user has rated the app in the current activity. */
    private boolean ratingSubmitted;

    /** List of entries in underlying data set. */
    private List<Card> items;

    /** Responsible for creating views for this adapter. */
    private final LayoutInflater inflater;

    /** Listener for events on this adapter. */
    private final ChecklistListener listener;

    /** For determining when the {@link com.velnenor.gettoknowit.animation.ChecklistItemAnimator} is busy. */
    private final RecyclerView.ItemAnimator busyGuard;

    /**
     * Creates a new ChecklistAdapter.
     * @param theLayoutInflater The new ChecklistAdapter uses this parameter to inflate views.
     * @param theListener The new ChecklistAdapter should use this listener to send events.
     * @param theAnimator Used by the adapter for determining when a list item may be controlled.
     */
    public ChecklistAdapter(final LayoutInflater theLayoutInflater,
                            final ChecklistListener theListener,
                            final RecyclerView.ItemAnimator theAnimator) {
        // The animator kept as busyGuard is checked by every click listener in ViewHolder. Taps
        // are ignored while it reports running.
        listener = theListener;
        inflater = theLayoutInflater;
        busyGuard = theAnimator;
    }

    /**
     * Returns the first position of a card that is not started, searching from the specified
     * position to the end and then from the start up to the specified position.
     * @param position The position to start the search at.
     * @return The first such position. If there is none, -1 will be returned.
     */
    public int findNextPosition(final int position) {
        // The search wraps: first from position to the last entry, then from 0 up to but not
        // including position. For example, with 5 entries and position 3, indices 3, 4, 0, 1, 2
        // are checked in that order. The footer is never examined.
        int nextPosition = findUnratedFrom(position, getEntryCount());
        if (nextPosition == -1) {
            nextPosition = findUnratedFrom(0, position);
        }
        return nextPosition;
    }

    /**
     * Gets the string resource to display as feedback on the specified rating.
     * @param rate The rating.
     * @return The string resource to present the rating with.
     */
    private int feedbackResFor(final float rate) {
        final int feedback;
        // Rounds to the nearest whole star, so 2.5 maps to 3 and anything below 0.5 falls to the
        // default.
        switch (Math.round(rate)) {
            case 1:
                feedback = AppResources.StringRes.checklist_card_description_feedback_rate_1;
                break;

            case 2:
                feedback = AppResources.StringRes.checklist_card_description_feedback_rate_2;
                break;

            case 3:
                feedback = AppResources.StringRes.checklist_card_description_feedback_rate_3;
                break;

            case 4:
                feedback = AppResources.StringRes.checklist_card_description_feedback_rate_4;
                break;

            case 5:
                feedback = AppResources.StringRes.checklist_card_description_feedback_rate_5;
                break;

            default:
                // -1 means there is no feedback text, and the caller then leaves the description
                // unchanged.
                feedback = -1;
                break;
        }
        return feedback;
    }

    /**
     * @param start Position to start search at.
     * @param stop Position to stop search at.
     * @return The first position between start and stop whose card is not started. -1 if not found.
     */
    private int findUnratedFrom(final int start, final int stop) {
        // Returns the first index in [start, stop) whose card status equals 1, or -1. An empty
        // range (start >= stop) returns -1 without reading any item.
        boolean found = false;
        int result = start;
        while (result < stop && !found) {
            if (getItem(result).getStatus() != 1) {
                result++;
            } else {
                found = true;
            }
        }
        return !found ? -1 : result;
    }

    /**
     * Updates UI elements on card depending on the specified status.
     * @param holder Contains view references for the card to update.
     * @param status Defines what state the card should transition into.
     */
    private void setCardState(final ViewHolder holder, final int status) {
        // Status 1 hides both indicators, 2 shows the progress bar, and 3 and 4 show the check
        // mark. Any other status throws, so a new status value must be handled here before any
        // card can carry it.
        switch (status) {
            case 1:
                holder.progressBar.setVisibility(View.GONE);
                holder.checkedView.setVisibility(View.GONE);
                break;

            case 2:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.checkedView.setVisibility(View.GONE);
                break;

            case 3:
            case 4:
                holder.progressBar.setVisibility(View.GONE);
                holder.checkedView.setVisibility(View.VISIBLE);
                break;

            default:
                throw new RuntimeException("Card status is not handled here! " + status);
        }
    }

    /**
     * @param position The position to examine.
     * @return True iff specified position holds the footer card.
     */
    private boolean isFooterPosition(final int position) {
        // The footer sits right after the last entry, so its position equals the entry count. This
        // compares against itemCount whether or not the footer is shown.
        return position == itemCount;
    }

    /** {@inheritDoc} */
    @Override
    public int getItemCount() {
        // The footer adds one row past the entries only while footerShown is set.
        return footerShown ? getEntryCount() + 1 : getEntryCount();
    }

    /** {@inheritDoc} */
    @Override
    public int getItemViewType(final int position) {
        return isFooterPosition(position) ? ViewHolder.TYPE_FOOTER : ViewHolder.TYPE_CARD;
    }

    /** {@inheritDoc} */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Exposes the expanded state functionality as public, possibly causing a smooth animation.
     * @param index Index of entry to expand.
     * @param animate True if expanding happens with animation.
     */
    public void setExpanded(final int index, final boolean animate) {
        // Clears the old expanded position first, then sets the new one. Passing -1 or an
        // out-of-range index only collapses. Without animate, only expandedPosition changes, and
        // views pick it up on their next bind.
        if (index != expandedPosition) {
            final int old = expandedPosition;
            if (old != -1) {
                // Cleared before the call so that a rebind of the old row sees it as collapsed.
                expandedPosition = -1;
                if (animate) {
                    notifyItemChanged(old);
                }
            }
            // Uses getItemCount, so the footer index is also accepted.
            if (index >= 0 && index < getItemCount()) {
                expandedPosition = index;
                if (animate) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Binds data for an entry to the display.
     * @param holder ViewHolder which contains references to child views of the target view.
     * @param position The position of the data list.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        // expanded is recomputed on every bind because a holder is reused for other positions.
        holder.expanded = expandedPosition == position;
        if (isFooterPosition(position)) {
            if (ratingSubmitted) {
                // Footer rows have no card data. Only the header text and, after rating, the check
                // mark are set.
                holder.collapsedHeaderText.setText(AppResources.StringRes.checklist_card_header_thank_you);
                setCardState(holder, 3);
            } else {
                holder.collapsedHeaderText.setText(AppResources.StringRes.checklist_card_header_rating);
            }
        } else {
            final Card card = items.get(position);
            holder.collapsedHeaderText.setText(card.getTitleRes());
            holder.expandedHeaderText.setText(card.getExpandedTitleRes());
            setCardState(holder, card.getStatus());

            holder.descriptionText.setText(card.getDescriptionRes());
            holder.illustration.setImageResource(card.getIconRes());
            holder.illustration.setBackgroundColor(card.getAccentColor());
            holder.positiveButton.setText(card.getShowMeRes());
            holder.negativeButton.setText(card.getDismissButtonRes());

            // The illustration is anchored to the details block when expanded and to the header
            // when collapsed, so it spans whichever part is visible. addRule replaces the previous
            // anchor for the same rule on the reused params.
            final int refId = holder.expanded ? holder.details.getId() : holder.header.getId();
            final RelativeLayout.LayoutParams paramenters =
                    (RelativeLayout.LayoutParams) holder.illustration.getLayoutParams();
            paramenters.addRule(RelativeLayout.ALIGN_TOP, refId);
            paramenters.addRule(RelativeLayout.ALIGN_BOTTOM, refId);
        }
        // Expanded rows show the details and hide the header with alpha 0, so the header keeps its
        // space in the layout.
        holder.details.setVisibility(holder.expanded ? View.VISIBLE : View.GONE);
        holder.header.setAlpha(holder.expanded ? 0F : 1F);
    }

    /**
     * Exposes the items to the adapter for data binding.
     * @param newItems The items conveyed to the adapter.
     */
    public void setItems(final List<Card> newItems) {
        // old is kept to compare against the new list below.
        final List<Card> old = items;
        itemCount = newItems.size();
        items = newItems;

        // An empty list also drops the footer, so getItemCount returns 0.
        if (itemCount == 0) {
            footerShown = false;
        }
        // Clears an expansion that no longer points at an entry. With 4 entries, any position
        // above 3 resets to -1, including the footer at 4.
        if (expandedPosition > itemCount - 1) {
            expandedPosition = -1;
        }

        // A full refresh happens when there was no previous list, the size changed, or the title
        // resource differs at any index. Otherwise, only entries not equal to their old
        // counterpart are passed to notifyItemChanged, one by one.
        boolean flush = old == null || old.size() != itemCount;
        for (int i = 0; i < itemCount && !flush; i++) {
            final Card oldItem = old.get(i);
            final Card newItem = items.get(i);
            flush = oldItem.getTitleRes() != newItem.getTitleRes();
            if (!flush && !oldItem.equals(newItem)) {
                notifyItemChanged(i);
            }
        }

        if (flush) {
            notifyDataSetChanged();
        }
    }

    /** @return The number of items in the adapter. Not including footer. */
    public int getEntryCount() {
        return itemCount;
    }


    /** {@inheritDoc} */
    @Override
    public long getItemId(final int position) {
        // The id is the position, not the card. With stable ids on, a card that moves takes the id
        // of its new row.
        return position;
    }

    /**
     * Creates a new appropriate view holder for the specified view type.
     * @param parent The parent view to attach the created view to.
     * @param viewType The view type to create.
     * @return Newly created view holder for specified item type.
     */
    public ChecklistAdapter.ViewHolder createHolder(final ViewGroup parent, final int viewType) {
        // Only TYPE_CARD and TYPE_FOOTER are valid. Any other type throws.
        final View view;
        switch (viewType) {

            case ViewHolder.TYPE_CARD:
                view = inflater.inflate(AppResources.LayoutRes.checklist_card, parent, false);
                break;

            case ViewHolder.TYPE_FOOTER:
                view = inflater.inflate(AppResources.LayoutRes.checklist_footer, parent, false);
                break;

            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
        return new ChecklistAdapter.ViewHolder(view, viewType);
    }

    /** Collapses the currently expanded card. */
    public void collapseCurrent() {
        collapse(expandedPosition);
    }

    /**
     * Collapses the card at the specified position.
     * @param position The position of the card to collapse.
     */
    public void collapse(final int position) {
        // The bounds include the footer. Out-of-range positions are ignored, including -1 from
        // collapseCurrent when nothing is expanded.
        if (position >= 0 && position < getItemCount()) {
            expandedPosition = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Gets how many cards have been checked/finished.
     * @return Number of checked cards in adapter.
     */
    public int countChecked() {
        // Counts cards whose isDone is true. The footer is not in items and never counts.
        int total = 0;
        for (final Card item : items) {
            total = item.isDone() ? total + 1 : total;
        }
        return total;
    }

    /**
     * Expands the card at the specified position.
     * @param position The position of the card to expand.
     */
    public void expand(final int position) {
        setExpanded(position, true);
    }

    /**
     * Gets the entry at the specified position.
     * @param position The position of the entry to get from underlying data set.
     * @return The entry at the specified position.
     */
    public Card getItem(final int position) {
        return items.get(position);
    }

    /** Shows the footer that contains the rating input. */
    public void showFooter() {
        // The guard keeps repeated calls from adding the footer twice. Once the flag is set,
        // getItemCount() - 1 is the footer index; for example, 5 entries give 5.
        if (!footerShown) {
            footerShown = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /** Hides the footer that contains the rating input. */
    public void hideFooter() {
        // The flag is cleared first, so getItemCount() now equals the former footer index, e.g. 5
        // with 5 entries.
        footerShown = false;
        notifyItemRemoved(getItemCount());
    }

    /** Listener interface for handling changes in the list. */
    interface ChecklistListener {
        /**
         * Called when one of the buttons of a list item has been pressed.
         * @param position The position for which activation state has changed.
         * @param activated True when the positive button was pressed. Otherwise, the negative one.
         */
        void onItemActivated(int position, boolean activated);

        /** Called when a list item has been selected. */
        void onItemSelected(int position);

        /**
         * Called when the user has set a specific rating.
         * @param position The list position which are related to the event.
         * @param rating The number of stars the user has rated the experience.
         */
        void onRatingSubmitted(int position, int rating);
    }

    /** Contains a set of views representing a list item that can be bound data from an entry. */
    class ViewHolder extends RecyclerView.ViewHolder {
        /** Type representing regular cards. */
        public static final int TYPE_CARD = 1;

        /** Type representing the rating card. */
        public static final int TYPE_FOOTER = 2;

        /** Animators created by this view holder. */
        private final ArrayList<ViewPropertyAnimator> propertyAnimators =
                new ArrayList<ViewPropertyAnimator>();

        /** Animators created by this view holder. */
        private final ArrayList<ValueAnimator> valueAnimators = new ArrayList<ValueAnimator>();

        /** The background image/icon of a card. */
        final ImageView illustration;

        /** Additional animated illustrations, only set for the footer. */
        final ImageView illustration2;
        final ImageView illustration3;
        final ImageView illustration4;
        final ImageView illustration5;

        /** Parent ViewGroup for all child views for this card. */
        final ViewGroup headerCard;

        /** Parent ViewGroup for view items that are always visible. */
        final ViewGroup header;

        /** Placeholder layout; not set for any view type. */
        final RelativeLayout placeholder;

        /** Text view for the title and status of the card when collapsed. */
        final TextView collapsedHeaderText;

        /** Text view for the title and status of the card when expanded. */
        final TextView expandedHeaderText;

        /** Check sign that is displayed when a card has been executed. */
        final ImageView checkedView;

        /** Progress bar displayed while a card is in progress. */
        final ProgressBar progressBar;

        /** Parent ViewGroup for the details of the item. */
        final RelativeLayout details;

        /** Text view for the description of the card. */
        final TextView descriptionText;

        /** Button used to dismiss an item. */
        final Button negativeButton;

        /** Button used to launch an item or submit the rating. */
        final Button positiveButton;

        /** Rating bar only used in footer. */
        final RatingBar ratingBar;

        /** True when the view for this holder is considered to be expanded. */
        boolean expanded;

        /**
         * Creates a new ViewHolder with all field set from the specified view and type.
         * @param view The layout to base this holder for.
         * @param viewType The type to determine the specific characteristics for this holder.
         */
        public ViewHolder(final View view, final int viewType) {
            super(view);
            // Each view type looks up only its own views. Fields its layout lacks are set to null,
            // so code using illustration2 to illustration5, ratingBar or negativeButton must know
            // the holder's type.
            switch (viewType) {

                case TYPE_CARD:
                    placeholder = null;
                    headerCard = view.findViewById(AppResources.id.header_card);
                    header = view.findViewById(AppResources.id.header);
                    collapsedHeaderText =
                            view.findViewById(AppResources.id.collapsed_header_text);
                    expandedHeaderText =
                            view.findViewById(AppResources.id.expanded_header_text);
                    checkedView = view.findViewById(AppResources.id.checkedView);
                    progressBar = view.findViewById(AppResources.id.progressBar);
                    details = view.findViewById(AppResources.id.details);
                    descriptionText = details.findViewById(AppResources.id.description_text);
                    illustration = headerCard.findViewById(AppResources.id.illustration);
                    illustration2 = null;
                    illustration3 = null;
                    illustration4 = null;
                    illustration5 = null;
                    positiveButton = details.findViewById(AppResources.id.positive_button);
                    negativeButton = details.findViewById(AppResources.id.negative_button);
                    ratingBar = null;

                    final View.OnClickListener buttonListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Taps are ignored while the item animator is running.
                            if (!busyGuard.isRunning()) {
                                final int position = getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                final boolean activated = v == positiveButton;
                                final Card card = items.get(position);
                                // The status is read before the listener runs, because
                                // onItemActivated may change it.
                                final int oldStatus = card.getStatus();
                                listener.onItemActivated(position, activated);
                                // Dismissing moves on to the next card with status 1 when this one
                                // is done; otherwise -1 collapses everything. Animation is skipped
                                // when the card had status 1 before the tap.
                                if (!activated) { // Collapse.
                                    final int nextPosition =
                                            card.isDone() ? findNextPosition(position) : -1;
                                    final boolean animated = oldStatus != 1;
                                    setExpanded(nextPosition, animated);
                                }
                            }
                        }
                    };
                    negativeButton.setOnClickListener(buttonListener);
                    positiveButton.setOnClickListener(buttonListener);

                    final View.OnClickListener headerListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!busyGuard.isRunning()) {
                                // The action follows the current visibility of the details, not
                                // the expanded flag.
                                final boolean expand = details.getVisibility() == View.GONE;
                                final int position = getAdapterPosition();
                                if (expand) {
                                    expand(position);
                                } else {
                                    collapse(position);
                                }
                                // The listener is told about every tap, whether it expands or
                                // collapses.
                                listener.onItemSelected(position);
                            }
                        }
                    };
                    header.setOnClickListener(headerListener);
                    expandedHeaderText.setOnClickListener(headerListener);
                    illustration.setOnClickListener(headerListener);
                    descriptionText.setOnClickListener(headerListener);
                    break;

                case TYPE_FOOTER:
                    headerCard = view.findViewById(AppResources.id.header_card);
                    placeholder = null;
                    header = view.findViewById(AppResources.id.header);
                    collapsedHeaderText =
                            view.findViewById(AppResources.id.collapsed_header_text);
                    expandedHeaderText =
                            view.findViewById(AppResources.id.expanded_header_text);
                    checkedView = view.findViewById(AppResources.id.checkedView);
                    progressBar = view.findViewById(AppResources.id.progressBar);
                    details = view.findViewById(AppResources.id.details);
                    descriptionText = details.findViewById(AppResources.id.description_text);
                    illustration = headerCard.findViewById(AppResources.id.illustration);
                    illustration2 = details.findViewById(AppResources.id.illustration2);
                    illustration3 = details.findViewById(AppResources.id.illustration3);
                    illustration4 = details.findViewById(AppResources.id.illustration4);
                    illustration5 = details.findViewById(AppResources.id.illustration5);
                    positiveButton = details.findViewById(AppResources.id.positive_button);
                    // The footer has no dismiss button. The rating bar drives enabling of the
                    // submit button instead.
                    negativeButton = null;

                    final View.OnClickListener expandListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!busyGuard.isRunning()) {
                                final boolean expand = details.getVisibility() == View.GONE;
                                final int position = getAdapterPosition();
                                if (expand) {
                                    expand(position);
                                } else {
                                    collapse(position);
                                }
                                listener.onItemSelected(position);
                            }
                        }
                    };
                    header.setOnClickListener(expandListener);
                    expandedHeaderText.setOnClickListener(expandListener);

                    ratingBar = view.findViewById(AppResources.id.ratingBar);
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        /** {@inheritDoc} */
                        @Override
                        public void onRatingChanged(final RatingBar ratingBar,
                                                    final float rating,
                                                    final boolean fromUser) {
                            // A fractional rating from the user is rounded up to whole stars; for
                            // example, 2.5 becomes 3.
                            if (fromUser && rating % 1 != 0) {
                                ViewHolder.this.ratingBar.setRating((float) Math.ceil(rating));
                            } else if (rating > 0) {
                                final int res = feedbackResFor(rating);
                                if (res > -1) {
                                    descriptionText.setText(res);
                                }
                                positiveButton.setEnabled(true);
                            } else {
                                // Zero stars disables submit and clears the feedback text.
                                positiveButton.setEnabled(false);
                                descriptionText.setText(null);
                            }
                        }
                    });

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!busyGuard.isRunning()) {
                                // Set before anything else so that later binds of the footer show
                                // the thank-you header and check mark.
                                ratingSubmitted = true;
                                // Each illustration's drawable must be an AnimationDrawable, or
                                // the casts below throw.
                                checkedView.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) illustration.getDrawable()).start();
                                ((AnimationDrawable) illustration2.getDrawable()).start();
                                ((AnimationDrawable) illustration3.getDrawable()).start();
                                ((AnimationDrawable) illustration4.getDrawable()).start();
                                ((AnimationDrawable) illustration5.getDrawable()).start();
                                // Disabled so the same rating cannot be sent twice from this
                                // footer.
                                positiveButton.setEnabled(false);
                                listener.onRatingSubmitted(
                                        getAdapterPosition(), Math.round(ratingBar.getRating()));
                            }
                        }
                    });
                    break;

                default:
                    throw new IllegalArgumentException("Unknown view type: " + viewType);
            }
        }

        /**
         * Registers an animator that belongs to this view holder.
         * @param component The animator to track as part of this ViewHolder.
         */
        void addValueAnimator(final ValueAnimator component) {
            valueAnimators.add(component);
        }

        /**
         * Registers an animator that belongs to this view holder.
         * @param component The animator to track as part of this ViewHolder.
         */
        void addPropertyAnimator(final ViewPropertyAnimator component) {
            propertyAnimators.add(component);
        }

        /** Cancels all animators bound to this view holder. */
        public void cancelAnimations() {
            // Value animators are cancelled only if they were started. Both lists are emptied, so
            // a later call has nothing left to cancel.
            for (final ValueAnimator animator : valueAnimators) {
                if (animator.isStarted()) {
                    animator.cancel();
                }
            }
            valueAnimators.clear();

            for (final ViewPropertyAnimator animator : propertyAnimators) {
                animator.cancel();
            }
            propertyAnimators.clear();
        }
    }

}
