package com.velnenor.gettoknowit.learn2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;

/**
 * A proxy of ViewPager that inverts the paging directions, thereby
 * producing a mirror image of the pager adapter when viewed the call sites.
 */
public class ReversedViewPager extends ViewPager {
    private ViewPager wrapped;

    public ReversedViewPager(Context context, ViewPager wrapped) {
        // Only overridden methods reach the wrapped pager; anything else acts on this instance.
        super(context);
        this.wrapped = wrapped;
    }

    private int mirrorIndex(int index) {
        // Requires an adapter on the wrapped pager. With 5 pages, index 1 maps to 3.
        return wrapped.getAdapter().b() - 1 - index;
    }

    @Override
    public void a(int item, boolean smoothScroll) {
        wrapped.a(mirrorIndex(item), smoothScroll);
    }

    /**
     * Will be called with a mirrored index.
     *
     * @see ViewPager#a(ViewPager.f)
     */
    @Override
    public void a(final ViewPager.f listener) {
        if (listener == null) {
            // Just clear the listener
            wrapped.a((ViewPager.f) null);
        } else {
            wrapped.a(new ViewPager.f() {
                @Override
                public void a(int position) {
                    listener.a(mirrorIndex(position));
                }

                @Override
                public void a(int position, float positionOffset, int positionOffsetPixels) {
                    listener.a(mirrorIndex(position), positionOffset, positionOffsetPixels);
                }

                @Override
                public void b(int state) {
                    // Scroll state carries no index, so it is passed unchanged.
                    listener.b(state);
                }
            });
        }
    }
    

    @Override
    public int getCurrentItem() {
        return mirrorIndex(wrapped.getCurrentItem());
    }

    /**
     * @see ViewPager#setAdapter(aa)
     */
    
    @Override
    public void setAdapter(aa adapter) {
        wrapped.setAdapter(adapter);
        // Logical page 0, the last physical page, is selected once the adapter is set.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        wrapped.setCurrentItem(mirrorIndex(item));
    }
}
