/*
 * Base for a paged walkthrough with back and forward buttons and a row of progress dots. onAttach
 * takes the listener from the host activity and the close text, done text and pages from the
 * arguments, then builds pageAdapter. A subclass's view setup then calls setupNavigation, which
 * needs pageAdapter. It must also assign pager, which the button handlers and goBackFrom rely on.
 * Pages change one step at a time without animation, and the subclass keeps the buttons and dots
 * current through updateNavigation and updateDots. Subclasses supply the arrow drawables and the
 * way a dot is highlighted.
 */
package com.velnenor.gettoknowit.learn2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public abstract class LearnFragmentBase extends android.support.v4.app.Fragment {
    protected ViewPager pager;
    protected LearnPagerAdapter pageAdapter;
    protected ViewGroup progressContainer;
    protected LearnFragment.LearnFragmentListener listener;

    private Button backButton;
    private Button forwardButton;

    private String closeText;
    private String doneText;

    private int textPadding;

    /**
     * Use to navigate inside the pager when the back button is pressed.
     *
     * @return true if the pager consumed the backpress, false if the pager is already at the first page
     */
    public static boolean goBackFrom(android.support.v4.app.FragmentManager fragmentManager, int fragmentId) {
        // Returns false when no fragment has that id, so the caller falls back to its own back
        // handling. A fragment of another type at that id makes the cast throw.
        LearnFragmentBase fragment = (LearnFragmentBase)fragmentManager.findFragmentById(fragmentId);
        return fragment != null && fragment.goToPreviousPage();
    }

    private boolean goToPreviousPage() {
        // On page 0 nothing changes and false is returned. From page 2 the pager jumps to page 1
        // and true is returned.
        boolean historyExists = pager.getCurrentItem() != 0;
        if (historyExists) {
            pager.setCurrentItem(getPreviousPageIndex(), false);
        }
        return historyExists;
    }

    /**
     * Sets the back button to a text label.
     */
    private void applyBackLabel() {
        backButton.setText(closeText);
        // Relative padding puts the text inset on the start side, which is the right side in RTL
        // layouts. Clearing the drawables removes any arrow set earlier.
        backButton.setPaddingRelative(textPadding, 0, 0, 0);
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Sets the forward button to a text label.
     */
    private void applyForwardLabel() {
        forwardButton.setText(doneText);
        forwardButton.setPaddingRelative(0, 0, textPadding, 0);
        forwardButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Sets the back button to an arrow icon.
     */
    private void applyBackArrow() {
        // Clearing text and padding leaves only the arrow, and setAutoMirrored flips it in RTL
        // layouts. With a null drawable the button keeps its current compound drawables.
        backButton.setText(null);
        backButton.setPaddingRelative(0, 0, 0, 0);
        Drawable backArrow = getBackArrow();
        if (backArrow != null) {
            backArrow.setAutoMirrored(true);
            backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(backArrow, null, null, null);
        }
    }

    /**
     * Sets the forward button to an arrow icon.
     */
    private void applyForwardArrow() {
        forwardButton.setText(null);
        forwardButton.setPaddingRelative(0, 0, 0, 0);
        Drawable forwardArrow = getForwardArrow();
        if (forwardArrow != null) {
            forwardArrow.setAutoMirrored(true);
            forwardButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, forwardArrow, null);
        }
    }

    private boolean isFirstPage(int pageIndex) {
        return pageIndex == 0;
    }

    protected abstract Drawable getBackArrow();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        try {
            // The host activity must implement LearnFragmentListener. Any other activity ends in a
            // ClassCastException that names the activity.
            listener = (LearnFragment.LearnFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement LearnFragmentInteractionListener");
        }

        if (args == null) {
            throw new IllegalArgumentException(
                    "No arguments set! Use newInstance to create a LearnFragment properly.");
        }

        closeText = args.getString("CLOSE_BUTTON_TEXT");
        doneText = args.getString("DONE_BUTTON_TEXT");

        LearnPageWrapper wrapper = args.getParcelable("LEARN_PAGE_WRAPPER");
        LearnPage[] pages = null;
        if (wrapper != null) {
            pages = wrapper.pages;
        }

        // All three values are required. newInstance stores them under these same keys.
        if (closeText == null || doneText == null || pages == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments set or missing arguments! Use newInstance to create a LearnFragment properly.");
        }

        // Built here so that the page count is known before setupNavigation inflates the dots and
        // isLastPage is called.
        pageAdapter = new LearnPagerAdapter(
                getChildFragmentManager(),
                pages,
                listener.getPageAdapter());
    }

    protected void setupNavigation(LayoutInflater inflater, View view, int textColor) {
        // textPadding must be read before updateNavigation runs below, because the label methods
        // apply it.
        textPadding = getResources().getDimensionPixelSize(ResourceIds.Dimen.learn_navigation_text_padding);

        backButton = view.findViewById(ResourceIds.Id.navigate_back);
        backButton.setTextColor(textColor);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back on page 0 hands control to the listener. Elsewhere it steps one page back
                // without a scroll animation.
                if (pager.getCurrentItem() == 0) {
                    listener.onClose();
                } else {
                    pager.setCurrentItem(getPreviousPageIndex(), false);
                }
            }
        });

        forwardButton = view.findViewById(ResourceIds.Id.navigate_forward);
        forwardButton.setTextColor(textColor);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward on the last page finishes through the listener. Otherwise it steps one
                // page on without animation.
                if (isLastPage(pager.getCurrentItem())) {
                    listener.onDone();
                } else {
                    pager.setCurrentItem(getNextPageIndex(), false);
                }
            }
        });

        progressContainer = view.findViewById(ResourceIds.Id.navigation_progress);

        // One indicator is appended per page, so child i of progressContainer is the dot for page
        // i, as highlightDot and unhighlightDot expect. With 3 pages there are 3 dots.
        for (int i = 0, ii = pageAdapter.getCount(); i < ii; i++) {
            inflater.inflate(ResourceIds.Layout.progress_indicator, progressContainer);
        }

        // Starts in the page-0 state: close label, forward arrow and the first dot highlighted.
        updateNavigation(0);
        updateDots(0);
    }

    protected abstract Drawable getForwardArrow();

    /**
     * No bounds check here. The click handlers call these only away from the last page and the
     * first page respectively.
     */
    protected int getNextPageIndex() {
        return pager.getCurrentItem() + 1;
    }

    protected int getPreviousPageIndex() {
        return pager.getCurrentItem() - 1;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once detached.
        listener = null;
    }

    protected abstract void highlightDot(int i);

    protected abstract void unhighlightDot(int i);

    protected void updateDots(int pageIndex) {
        // Example with 3 pages while on page 1: dot 0 is unhighlighted, dot 1 is highlighted and
        // dot 2 is unhighlighted.
        for (int i = 0, ii = pageAdapter.getCount(); i < ii; i++) {
            if (pageIndex == i) {
                highlightDot(pageIndex);
            } else {
                unhighlightDot(i);
            }
        }
    }

    /**
     * Updates the navigation buttons for the given page:
     * text labels on the first and last page, arrows elsewhere.
     */
    protected void updateNavigation(int pageIndex) {
        // Example with 4 pages: page 0 gets the close label and a forward arrow, pages 1 and 2 get
        // two arrows, and page 3 gets a back arrow and the done label.
        if (isFirstPage(pageIndex)) {
            applyBackLabel();
            applyForwardArrow();
        } else if (isLastPage(pageIndex)) {
            applyBackArrow();
            applyForwardLabel();
        } else {
            applyBackArrow();
            applyForwardArrow();
        }
    }

    protected boolean isLastPage(int pageIndex) {
        // With 4 pages the last index is 3.
        return pageIndex == pageAdapter.getCount()-1;
    }
}
