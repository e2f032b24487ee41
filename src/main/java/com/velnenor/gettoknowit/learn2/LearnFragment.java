package com.velnenor.gettoknowit.learn2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LearnFragment extends LearnFragmentBase {

    /**
     * Static factory method for creating the fragment.
     *
     * @param closeText String for the back button on the first page
     * @param doneText String for the forward button on the last page
     * @param pages an array of LearnPages
     */
    public static LearnFragment newInstance(String closeText, String doneText, LearnPage[] pages) {
        // With no pages, isLastPage is never true and there is no dot to highlight. A null array
        // throws here.
        if (pages.length < 1) {
            throw new IllegalArgumentException("LearnFragment needs at least one LearnPage to work with.");
        }
        LearnFragment fragment = new LearnFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in LearnFragmentBase.
        args.putString("CLOSE_BUTTON_TEXT", closeText);
        args.putString("DONE_BUTTON_TEXT", doneText);

        LearnPageWrapper wrapper = new LearnPageWrapper(pages);
        args.putParcelable("LEARN_PAGE_WRAPPER", wrapper);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(ResourceIds.Layout.learn, container, false);
        // Navigation is set up before the pager exists, so setupNavigation may only reach the
        // pager from click handlers.
        setupNavigation(inflater, layout, Color.BLACK);
        setupPager(layout);
        return layout;
    }

    private void setupPager(ViewGroup layout) {
        pager = layout.findViewById(ResourceIds.Id.pager);
        // In right-to-left locales the inflated pager is wrapped in a ReversedViewPager.
        if (RtlUtils.isLayoutRtl()) {
            pager = new ReversedViewPager(getActivity().getApplicationContext(), pager);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Start the animation of the selected page, if it has one.
                Object fragment = pageAdapter.getInstantiatedFragment(position);
                if (fragment != null && fragment instanceof AnimatedVectorFragment) {
                    ((AnimatedVectorFragment)fragment).startAnimation();
                }

                updateNavigation(position);
                updateDots(position);

                // Let the activity know this is the last page
                if (isLastPage(position)) {
                    // Fires on every selection of the last page, so it can repeat after going back
                    // and forward again.
                    listener.onLastPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(pageAdapter);
    }

    @Override
    protected Drawable getBackArrow() {
        return getActivity().getDrawable(ResourceIds.Drawable2.navigation_back_arrow);
    }

    @Override
    protected Drawable getForwardArrow() {
        return getActivity().getDrawable(ResourceIds.Drawable2.navigation_forward_arrow);
    }

    @Override
    protected void highlightDot(int position) {
        ((ImageView) progressContainer.getChildAt(position))
                .setImageResource(ResourceIds.Drawable2.navigation_dot_selected);
    }

    @Override
    protected void unhighlightDot(int position) {
        ((ImageView) progressContainer.getChildAt(position))
                .setImageResource(ResourceIds.Drawable2.navigation_dot_not_selected);
    }

    /**
     * Need to be implemented by the activity, so the fragment can delegate to its listener
     */
    public interface LearnFragmentListener {
        /**
         * Action to perform when closing the learn screen from first page.
         */
        void onClose();

        /**
         * Action to perform when reaching the last page of the learn screen.
         */
        void onLastPage();

        /**
         * Action to perform when finishing off the learn screen from last page.
         */
        void onDone();

        /**
         * Returns the provider handed to the pager adapter.
         */
        FragmentProvider getPageAdapter();
    }
}
