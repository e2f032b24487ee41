package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.ResourceIds;
import com.velnenor.gettoknowit.cards.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * GUI for displaying a horizontally scrollable row of cards with icons and text. Cards that do not
 * fit within the bounds of the view may be scrolled to. A progress bar gives the user an indication
 * of how many cards are not currently in view.
 * <p>
 * Cards are shown once {@link #bindCards(List)} is called.
 * </p>
 * <p>
 * To handle click events, set a click listener like:
 * <pre>cards.setOnCardCLickListener(new CardGallery.OnCardClickListener() {...})</pre>
 * </p>
 */
public class CardGallery extends LinearLayout implements
        View.OnClickListener,
        View.OnScrollChangeListener {

    private final HorizontalScrollView scrollView;
    private final List<CardViews> cards = new ArrayList<>();
    private final LinearLayout content;

    private final RelativeLayout progressBar;
    private final LinearLayout progressDots;
    private final View progressHandle;
    private int cardMarginStart;
    private int dotMargin;

    private final LayoutInflater inflater;

    private OnCardClickListener cardClickListener;

    public CardGallery(Context context) {

        this(context, null);
    }

    public CardGallery(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public CardGallery(Context context, AttributeSet attrs, int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);
    }

    public CardGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        // Indices refer to positions in the CardGallery styleable array: 0 is read as the card
        // start margin, 1 as the dot margin. They must match that array's order. Missing values
        // default to 0 px, and fractions are truncated.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CardGallery, defStyleAttr, defStyleRes);
        try {
            dotMargin = (int) attributes.getDimension(1, 0f);
            cardMarginStart = (int) attributes.getDimension(0, 0f);
        } finally {
            attributes.recycle();
        }

        // The margins above must be read before any addCard or createDot call, because both use
        // them.
        inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.gallery_layout, this, true);

        // get references to common widgets
        scrollView = findViewById(R.id.scroll_view); // used to scroll cards and update progress bar handle
        scrollView.setHorizontalScrollBarEnabled(false); // hide the standard progress indicator
        scrollView.setOnScrollChangeListener(this);

        content = findViewById(R.id.content);

        progressDots = findViewById(R.id.progress_dots);
        progressHandle = findViewById(R.id.progress_handle); // view whose width is changed to indicate number of offscreen cards
        progressBar = findViewById(R.id.progress_bar);

        // In the layout editor, three sample cards are shown for preview.
        if (isInEditMode()) {
            CardViews views = addCard();
            views.text.setText(R.string.checklist_card_expanded_header_transfer_content);
            views.image.setImageDrawable(getContext().getDrawable(R.drawable.file_transfer));

            views = addCard();
            views.text.setText(R.string.checklist_card_expanded_header_personalization);
            views.image.setImageDrawable(getContext().getDrawable(R.drawable.personalization));

            views = addCard();
            views.text.setText(R.string.checklist_card_header_business);
            views.image.setImageDrawable(getContext().getDrawable(R.drawable.business));
        } else {
            // add 3 default cards
            addCard();
            addCard();
            addCard();

            for (CardViews views : cards) {
                views.root.setVisibility(GONE);
                views.dot.setVisibility(GONE);
            }
        }

        // measure cards after initial layout
        post(new Runnable() {
            @Override
            public void run() {
                updateProgressBar();
            }
        });
    }

    /**
     * @return a root layout, text and image views in a new inner class, with the root added to the content
     */
    private CardViews addCard() {
        View v = inflater.inflate(R.layout.gallery_card, content, false /* attachToRoot */);
        // The first card gets no start margin, so the margin only spaces cards apart from each
        // other.
        if (cards.size() > 0 && cardMarginStart != 0) {
            // The inflated params are copied so their width and height are kept.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(v.getLayoutParams());
            params.setMarginStart(cardMarginStart);
            v.setLayoutParams(params);
        }
        TextView textView = v.findViewById(R.id.card_text);
        ImageView imageView = v.findViewById(R.id.card_image);
        // Cards and dots are added together, so index i in cards, content and progressDots always
        // refers to the same card.
        content.addView(v);

        ImageView dot = createDot();

        CardViews views = new CardViews(v, imageView, textView, dot);
        cards.add(views);
        return views;
    }

    /**
     * @return a progress dot ImageView with a margin from surrounding views, added to the progress dots
     */
    private ImageView createDot() {
        Drawable dot = getContext().getDrawable(R.drawable.gallery_progress_dot);
        ImageView dotView = new ImageView(getContext());
        dotView.setImageDrawable(dot);
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin is used on all four sides, so neighbouring dots are 2 × dotMargin apart.
        params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
        progressDots.addView(dotView, params);
        return dotView;
    }

    /**
     * Changes the width of the progress handle to indicate the number of offscreen cards. Call from view's thread.
     * <p>
     * The new size of the handle represents the size of the scrollbar relative to the size of the
     * entire scrollable area, giving the user an indication of how many cards are not currently
     * visible.
     * </p>
     */
    private void updateProgressBar() {
        // Hidden when all content fits inside the gallery. GONE cards take no width, so only bound
        // cards count.
        if (content.getWidth() < getWidth()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Handle width is the visible fraction of the content, scaled to the dot row. Example:
            // gallery 300, content 900, dot row 120 gives a handle of 40.
            int handleWidth = (int) ((getWidth() / (float) content.getWidth()) * progressDots.getWidth());
            int handleHeight = progressDots.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(handleWidth, handleHeight);
            progressHandle.setLayoutParams(params);
        }
    }

    /**
     * Populate this view with views for each of the given cards.
     * Any remaining cards from the previous binding iteration remain hidden.
     *
     * @param data {@link Card} objects that are shown as a gallery
     */
    public void bindCards(List<Card> data) {
        // Everything is hidden first, so cards beyond data.size() stay hidden. Views are never
        // removed, so cards only grows.
        for (CardViews views : cards) {
            views.root.setVisibility(GONE); // hide all covers
            views.dot.setVisibility(GONE);
        }

        for (int i = 0; i < data.size(); i++) {
            Card cover = data.get(i);
            CardViews views;
            if (i < cards.size()) {
                views = cards.get(i); // reuse a cover's root, image, and text views
            } else {
                views = addCard(); // add a new set of views
            }
            views.root.setVisibility(VISIBLE);
            views.dot.setVisibility(VISIBLE);
            views.image.setImageDrawable(getContext().getDrawable(cover.getIconRes()));
            // Only the image is clickable; taps on the text are not reported.
            views.image.setOnClickListener(this);
            views.image.setTag(R.id.tag_card, cover);
            // The index is stored so onClick can report the position without searching.
            views.image.setTag(R.id.tag_index, i);
            views.text.setText(cover.getTitleRes()); // maybe ellipsize text
        }

        updateProgressBar();
    }

    @Override
    public void onClick(View v) {
        // Views without a Card tag are ignored.
        Object tag = v.getTag(R.id.tag_card);
        if (tag instanceof Card) {
            Card card = (Card) tag;
            Object indexTag = v.getTag(R.id.tag_index);
            if (indexTag instanceof Integer) {
                int index = (Integer) indexTag;
                // Scrolls to the tapped card before the listener is notified.
                setSelectedCard(index);
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(card, index);
                }
            }
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // move the progress handle to the correct location
        float percent = scrollX / (float) content.getWidth();
        progressHandle.setX(percent * progressDots.getWidth());
    }

    /**
     * Add a listener for click events.
     *
     * @param listener callback
     */
    public void setOnCardCLickListener(OnCardClickListener listener) {
        // Replaces any earlier listener; only one listener is kept.
        cardClickListener = listener;
    }

    /**
     * Scroll content of gallery to the provided index.
     *
     * @param index to be marked as selected
     */
    public void setSelectedCard(int index) {
        if (index >= 0) {
            // Example: content 900, 3 cards, index 2 gives 600. Negative indices are ignored, and
            // HorizontalScrollView.scrollTo clamps values past the end.
            int shown = 0;
            for (CardViews views : cards) {
                if (views.root.getVisibility() != GONE) {
                    shown++;
                }
            }
            int scrollTo = (int) (content.getWidth() * (index / (float) shown));
            scrollView.scrollTo(scrollTo, 0);
        }
    }

    public interface OnCardClickListener {
        /**
         * Fired whenever a user taps on a card.
         *
         * @param card clicked card
         * @param index of card in parent list
         */
        void onCardClick(Card card, int index);
    }

    private static class CardViews {
        public final View root;
        public final ImageView image;
        public final TextView text;
        public final ImageView dot;

        public CardViews(View root, ImageView image, TextView text, ImageView dot) {
            this.root = root;
            this.image = image;
            this.text = text;
            this.dot = dot;
        }
    }
}
