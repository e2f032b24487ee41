/*
 * Wraps an existing ViewPager and presents its pages in reverse order for right-to-left layouts.
 * Indexes passed to setCurrentItem, returned by getCurrentItem and reported to the page change
 * listener are mirrored against the adapter count. The adapter itself is handed to the wrapped
 * pager.
 */
package com.velnenor.gettoknowit.learn2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;

/**
 * A proxy of ViewPager that inverts the paging directions, thereby
 * producing a mirror image of the pager adapter when viewed the call sites.
 */
public class ReversedViewPager extends ViewPager {
    private ViewPager wrapped;

    public ReversedViewPager(Context context, ViewPager wrapped) {
        super(context);
        this.wrapped = wrapped;
    }

    /**
     * With 4 pages, 0 and 3 swap and 1 and 2 swap; the wrapped pager's getAdapter() must be
     * non-null, so this works only after setAdapter.
     */
    private int mirrorIndex(int index) {
        return wrapped.getAdapter().getCount() - 1 - index;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        wrapped.setCurrentItem(mirrorIndex(item), smoothScroll);
    }

    /**
     * Will be called with a mirrored index.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        if (listener == null) {
            // Just clear the listener
            wrapped.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
        } else {
            wrapped.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    listener.onPageSelected(mirrorIndex(position));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A zero offset means a page has settled, so only the position is mirrored.
                    if (positionOffset == 0f) {
                        listener.onPageScrolled(mirrorIndex(position), positionOffset, positionOffsetPixels);
                    } else {
                        // Mid-scroll, the wrapped pager reports the left page and the fraction
                        // toward position + 1; mirrored, the left page becomes
                        // mirrorIndex(position + 1) with offset 1 - offset. For example, with 4
                        // pages, position 1 at 0.25 gives page 1 at 0.75, and 0.75 of the page
                        // width, margin included, in pixels.
                        int pageWidth = wrapped.getWidth() - wrapped.getPaddingLeft()
                                - wrapped.getPaddingRight() + wrapped.getPageMargin();
                        float mirroredOffset = 1f - positionOffset;
                        listener.onPageScrolled(mirrorIndex(position + 1), mirroredOffset,
                                (int) (mirroredOffset * pageWidth));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    listener.onPageScrollStateChanged(state);
                }
            });
        }
    }
    

    @Override
    public int getCurrentItem() {
        return mirrorIndex(wrapped.getCurrentItem());
    }

    /**
     * @see ViewPager#setAdapter(PagerAdapter)
     */
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapped.setAdapter(adapter);
        // Moves the wrapped pager to its last item, so logical page 0 is shown first.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        wrapped.setCurrentItem(mirrorIndex(item));
    }
}
