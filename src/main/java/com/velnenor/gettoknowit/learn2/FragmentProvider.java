package com.velnenor.gettoknowit.learn2;

import android.support.v4.app.Fragment;

/**
 * Provides a way to create the custom fragments of learn pages.
 */
public interface FragmentProvider {

    /**
     * Create and return a new fragment instance.
     * @param className the class name of the fragment to create.
     * @return a new fragment instance with the specified class name.
     */
    Fragment createFragment(String className);

}
