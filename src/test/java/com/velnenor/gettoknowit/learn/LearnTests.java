/*
 * Helpers shared by the learn tests. launch builds the intent with the "pages" extra, and start
 * and controller run the activity through setup and then idle the main looper so that posted
 * fragment work has finished. showPage moves a pager without smooth scrolling and finds the page
 * fragment among the child fragments of the fragment in R.id.container. installActivity registers
 * another app's activity and an intent filter for it in the shadow package manager.
 */
package com.velnenor.gettoknowit.learn;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.velnenor.gettoknowit.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the learn page tests. */
final class LearnTests {

    private LearnTests() {
    }

    /** Starts the activity as a card does, with the page set in the "pages" extra. */
    static LearnActivity launch(Class<? extends LearnActivity> type, String pages) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("pages", pages));
    }

    /**
     * Returns only the activity; callers that need pause or resume use controller instead.
     */
    static LearnActivity start(Class<? extends LearnActivity> type, Intent intent) {
        return controller(type, intent).get();
    }

    static <T extends LearnActivity> ActivityController<T> controller(Class<T> type,
            Intent intent) {
        // setup drives create, start and resume, and the idle afterwards lets pager adapters
        // attach their page fragments.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Moves the pager to the page and returns its fragment. */
    static <T extends Fragment> T showPage(FragmentActivity activity, int pagerId, int position,
            Class<T> type) {
        ((ViewPager) activity.findViewById(pagerId)).setCurrentItem(position, false);
        // Idling lets the pager commit the fragment for the new position before the fragment
        // manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment learn = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The pager can keep neighbouring pages attached, so all child fragments are scanned and
        // the first one of the requested type is returned.
        for (Fragment page : learn.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Installs an activity of another app that answers the action (and launches its app). */
    static void installActivity(String packageName, String className, String action,
            String category) throws Exception {
        // addActivityIfNotPresent leaves an activity that is already registered in place, so
        // installing the same one twice does not add it again.
        ComponentName component = new ComponentName(packageName, className);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, filter);
    }

    /**
     * Registers packageName + ".Main" for ACTION_MAIN with CATEGORY_LAUNCHER, the pair that marks
     * an app's launcher entry.
     */
    static void installLauncher(String packageName) throws Exception {
        installActivity(packageName, packageName + ".Main", Intent.ACTION_MAIN,
                Intent.CATEGORY_LAUNCHER);
    }
}
