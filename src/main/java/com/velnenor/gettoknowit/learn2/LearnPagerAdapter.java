/*
 * Supplies one fragment per LearnPage to a ViewPager, mirroring positions in right-to-left layouts
 * so that adapter position 0 holds the last page. getItem builds either a provider-made fragment
 * or a LearnPageFragment. instantiateItem and destroyItem keep a per-position record of live
 * items, which getInstantiatedFragment reads with a page index.
 */
package com.velnenor.gettoknowit.learn2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * PagerAdapter that handles the data binding between the pages to be displayed
 * and the ViewPager
 *
 */
class LearnPagerAdapter extends FragmentPagerAdapter {

    private final LearnPage[] pages;
    /**
     * Indexed by adapter position rather than page index, holding null for positions that have no
     * live item.
     */
    private final Object[] instances;
    private final boolean reversed;
    private final FragmentProvider fragmentProvider;

    /**
     * Create a new LearnPagerAdapter
     *
     * @param fragmentManager  the fragment manager of the pager.
     * @param pages            the pages to display.
     * @param fragmentProvider creates the fragments of pages with a custom fragment.
     */
    
    LearnPagerAdapter(FragmentManager fragmentManager, LearnPage[] pages, FragmentProvider fragmentProvider) {
        super(fragmentManager);
        this.pages = pages;
        this.instances = new Object[this.pages.length];
        this.reversed = RtlUtils.isLayoutRtl();
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if(this.reversed) {
            // In RTL the adapter position is turned into a page index; for example, with 5 pages,
            // position 0 gives page 4 and position 4 gives page 0.
            position = getCount() - 1 - position;
        }
        // A non-null text is passed to the provider as a fragment class name. Without text, a
        // LearnPageFragment receives the page as a bundle, which its onAttach reads back.
        if (pages[position].text != null) {
            if (fragmentProvider == null){
                throw new IllegalArgumentException("Supplied " + LearnPage.class.getName() + "'s  contain a custom fragment" +
                        " and a " + FragmentProvider.class.getName() + " was not provided");
            }
            fragment = fragmentProvider.createFragment(pages[position].text);
        } else {
            fragment = new LearnPageFragment();
            fragment.setArguments(pages[position].toBundle());
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Stored by adapter position; super may hand back a fragment the FragmentManager already
        // holds, so the record follows whatever is currently attached.
        instances[position] = object;
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cleared before the superclass detaches the fragment, so lookups for pages outside the
        // pager's kept range return null.
        instances[position] = null;
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public Object getInstantiatedFragment(int position) {
        // Takes a page index and applies the same mirroring as getItem, because instances is keyed
        // by adapter position.
        position = (this.reversed)? getCount() - 1 - position : position;
        return instances[position];
    }
}
