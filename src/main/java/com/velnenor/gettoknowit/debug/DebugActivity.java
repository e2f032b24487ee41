/*
 * Hosts the debug screens in the activity content area. It starts with the options list and swaps
 * in whichever page fragment the list reports through onFragmentSelected. mCurrentTag holds the
 * tag of the last fragment added or replaced, survives recreation, and drives back and Up
 * handling. From a page, back returns to a fresh options list; from the list, back removes it and
 * lets the activity close.
 */
package com.velnenor.gettoknowit.debug;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

public class DebugActivity extends Activity implements DebugOptionsFragment.DebugFragmentListener {

    /**
     * Set by showFragment and replaceFragment, restored in onCreate, and read by handleBack to
     * find the fragment on screen.
     */
    private String mCurrentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentTag = savedInstanceState.getString("active_fragment");
        }
        // After recreation the FragmentManager restores fragments itself, so the options list
        // is only added on first creation.
        Fragment fragment = getFragmentManager().findFragmentByTag("DebugOptionsFragment");
        if (fragment == null) {
            fragment = new DebugOptionsFragment();
        }
        if (savedInstanceState == null && !fragment.isAdded()) {
            showFragment(fragment, "DebugOptionsFragment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back: the activity finishes only when the options list was
                // showing, and from a page it returns to the list; home is reported as handled
                // either way.
                if (handleBack()) {
                    finish();
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the tag so that handleBack still knows which fragment is showing after the
        // activity is recreated.
        outState.putString("active_fragment", mCurrentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * @return True if we should handle the back event as the default back button.
     */
    private boolean handleBack() {
        final Fragment current = getFragmentManager().findFragmentByTag(mCurrentTag);
        boolean isOptionsFragment = mCurrentTag.equals("DebugOptionsFragment");
        if (isOptionsFragment) {
            if (current != null && current.isAdded()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(current);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        } else {
            // For a page, the fragment looked up above is not touched directly; replace swaps it
            // for a new options list, and returning false tells the caller the event is consumed.
            DebugOptionsFragment options = new DebugOptionsFragment();
            replaceFragment(options, "DebugOptionsFragment");
        }
        return isOptionsFragment;
    }

    private void showFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag).commit();
        mCurrentTag = tag;
    }

    private void replaceFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag).commit();
        mCurrentTag = tag;
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {
        // The tag is the fragment's simple class name, e.g. a BuildInfoFragment is tagged
        // "BuildInfoFragment", which handleBack later looks up.
        replaceFragment(fragment, fragment.getClass().getSimpleName());
    }
}
