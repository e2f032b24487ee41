package com.velnenor.gettoknowit.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.velnenor.assist.widget.IntroductionWidget;
import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.AnalyticsEvents;
import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.animation.ChecklistFragment;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.debug.DebugActivity;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.debug.version.VersionInfoProvider;
import com.velnenor.gettoknowit.welcome.WelcomeFragment;
import com.velnenor.gettoknowit.settingsentry.EntryFragment;
import com.velnenor.gettoknowit.utils.DisplayUtils;
import com.velnenor.gettoknowit.utils.PhoneType;
import com.velnenor.gettoknowit.utils.UserUtils;

/**
 * The main activity.
 * <p/>
 * Hosts the Introduction flow.
 */
public class MainActivity extends FragmentActivity implements
        WelcomeFragment.WelcomeInteractionListener,
        EntryFragment.InteractionListener {

    /**
     * Sets the status bar and navigation bar color for this activity.
     *
     * @param statusBarColor    Color to use for the status bar.
     * @param navigationBarColor Color to use for the navigation bar.
     */
    private void applyBarColors(int statusBarColor, int navigationBarColor) {
        Window window = getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * Store analytics statistics about this launch.
     * @param action The action the activity was started with.
     */
    private void trackLaunch(String action) {
        // The action is passed through as the event label unchanged, so a launch intent with no
        // action pushes null here.
        TagManagerAnalytics.pushEvent("Starts", "Start intent", action, 0);

        Context context = getApplicationContext();

        // Internal stats update
        long totalStarts = AnalyticsPrefs.incrementAppStarts(context);
        // Pushed as a timing, with the running start count standing in for a duration.
        TagManagerAnalytics.pushTiming(
                "Starts", totalStarts, "Number of app starts", null);

        // Days since time zero
        long days = AnalyticsPrefs.getDaysSinceTimeZero(context);
        // Only non-negative day counts are reported; any negative result pushes nothing for days.
        if (days > -1) {
            // The flag is set before the push, so only the first counted start reports "Started
            // first"; every later one takes the "Restarted" branch.
            if (!AnalyticsPrefs.hasStartedApp(context)) {
                AnalyticsPrefs.setStartedApp(context);
                TagManagerAnalytics.pushTiming(
                        "Starts", days, "Started first after days", null);
            } else {
                TagManagerAnalytics.pushTiming(
                        "Starts", days, "Restarted after days", null);
            }
        }

        AnalyticsEvents.onStateChanged(context, 2);
    }

    /**
     * Shows a new Fragment with the supplied information and no back stack
     * name.
     *
     * @param fragmentTag The tag used for the Fragment.
     * @param fragment    The Fragment to display
     * @param flags       Transition hints and directives
     *
     * @see #showPageWithTransition(String, Fragment, int, String)
     */
    private void showPage(String fragmentTag, Fragment fragment,
            int flags) {
        // A null name means an entry added by KEEP_STACK here is unnamed, so onSaveInstanceState
        // never treats it as the settings entry.
        showPageWithTransition(fragmentTag, fragment, flags, null);
    }

    /**
     * Shows a new Fragment with the supplied information and transition
     * @param fragmentTag   The tag used for the Fragment.
     * @param fragment      The Fragment to display
     * @param flags         Transition hints and directives
     * @param transitionTag Name of the back stack entry, if one is added
     *
     * @see FragmentTransaction#setCustomAnimations(int, int, int, int)
     * @see FragmentTransaction#addToBackStack(String)
     */
    private void showPageWithTransition(String fragmentTag, Fragment fragment,
            int flags, String transitionTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Flags are a bitmask. KEEP_STACK combines with one animation flag, and animation flags
        // are tested in the order LARGE, MEDIUM, DEFAULT. If several are set only the first
        // applies; with none set, no custom animation is used.
        if ((flags & FragmentTransitions.KEEP_STACK) > 0) {
            transaction.addToBackStack(transitionTag);
        }
        if ((flags & FragmentTransitions.LARGE) > 0) {
            transaction.setCustomAnimations(AppResources.AnimRes.slide_in_top,
                    AppResources.AnimRes.slide_out_bottom,
                    AppResources.AnimRes.slide_in_bottom,
                    AppResources.AnimRes.slide_out_top);
        } else if ((flags & FragmentTransitions.MEDIUM) > 0) {
            // MEDIUM gives no enter or exit animation going forward; only a later pop slides.
            transaction.setCustomAnimations(0, 0, AppResources.AnimRes.slide_in_bottom,
                    AppResources.AnimRes.slide_out_top);
        } else if ((flags & FragmentTransitions.DEFAULT) > 0) {
            // The two-argument form sets enter and exit only, so popping this transaction has no
            // custom animation.
            transaction.setCustomAnimations(AppResources.AnimRes.slide_in_bottom,
                    AppResources.AnimRes.slide_out_top);
        }
        transaction.replace(AppResources.id.content, fragment, fragmentTag).commit();
    }

    /**
     * Sets the title of this task.
     *
     * This determines how the task is displayed in the recents view.
     *
     * @param titleResource Resource id of the new title string.
     */
    private void setTaskTitle(int titleResource) {
        // The string is resolved now, and the recents entry keeps showing it until the title is
        // set again.
        setTaskDescription(
                new ActivityManager.TaskDescription(
                        getResources().getString(titleResource)));
    }

    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Creates a new {@link FragmentManager.OnBackStackChangedListener} instance.
     * @return the new instance.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        // Runs on every back stack change. If both fragments pass their checks, the checklist
        // block runs second and its title wins.
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                EntryFragment entryFragment = (EntryFragment) getSupportFragmentManager()
                        .findFragmentByTag(EntryFragment.TAG);
                ChecklistFragment checklistFragment = (ChecklistFragment) getSupportFragmentManager()
                        .findFragmentByTag(ChecklistFragment.TAG);

                if (entryFragment != null && entryFragment.isAdded() && entryFragment.isVisible()) {
                    setTaskTitle(AppResources.StringRes.entry_assist_settings_title);
                    // Tasks are restarted and statuses updated when the settings page becomes
                    // current again, so cards reflect changes made from the pages above it.
                    entryFragment.refreshEntries();

                    applyBarColors(ContextCompat.getColor(getApplicationContext(),
                            AppResources.ColorRes.color_primary_dark),
                            ContextCompat.getColor(getApplicationContext(),
                                    AppResources.ColorRes.color_black));
                    DisplayUtils.setStatusBarHidden(getWindow(), false);
                }

                if (checklistFragment != null &&
                        checklistFragment.isAdded() && checklistFragment.isVisible()) {
                    setTaskTitle(AppResources.StringRes.entry_introduction_title);
                    applyBarColors(ContextCompat.getColor(getApplicationContext(),
                            AppResources.ColorRes.color_primary_dark),
                            ContextCompat.getColor(getApplicationContext(),
                                    AppResources.ColorRes.color_black));
                    DisplayUtils.setStatusBarHidden(getWindow(), false);
                }
            }
        };
    }

    /**
     * Tells whether to redirect the user and launch the activity differently.
     *
     * Finishes this activity and instead starts a new instance in a new task,
     * carrying over the action and extras of the current launch.
     *
     * A redirection would only happen if it looks like the activity was
     * launched from an unfamiliar source, i.e. not Introduction or Assist.
     *
     * @return <code>true</code> if the activity should finish but the user
     *         should be redirected elsewhere. <code>false</code> otherwise.
     */
    private boolean redirectUnknownReferrer() {
        // The referrer can be null; both checks then fail and the launch is redirected.
        Uri referrer = getReferrer();
        // This package must match the authority exactly, while Assist only has to appear somewhere
        // inside it.
        boolean referrerIsIntroduction = referrer != null
                && TextUtils.equals(referrer.getAuthority(),
                "com.velnenor.gettoknowit");
        boolean referrerIsAssist = referrer != null
                && referrer.getAuthority() != null
                && referrer.getAuthority().contains("com.velnenor.assist");

        // The relaunch below is started from this activity, so its referrer is expected to name
        // this package and not redirect again.
        boolean redirected = !referrerIsIntroduction && !referrerIsAssist;
        if (redirected) {
            // Only the action and extras carry over; data, categories and the original flags are
            // dropped.
            Intent cleanIntent = new Intent(this, MainActivity.class);
            Intent originIntent = getIntent();
            if (originIntent != null) {
                cleanIntent.setAction(originIntent.getAction());
                Bundle extras = originIntent.getExtras();
                if (extras != null) {
                    cleanIntent.putExtras(extras);
                    // getReferrer prefers these extras, so they go; the relaunch is then judged
                    // by its real referrer, this app.
                    cleanIntent.removeExtra(Intent.EXTRA_REFERRER);
                    cleanIntent.removeExtra(Intent.EXTRA_REFERRER_NAME);
                }
            }

            // CLEAR_TASK with NEW_TASK discards the current task so the new instance starts as its
            // root.
            cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Clean this instance and launch a new one.
            finish();
            // Returning true makes onCreate skip all setup for this finishing instance.
            startActivity(cleanIntent);

            // Disable the animation between these activities
            overridePendingTransition(0, 0);
        }

        return redirected;
    }

    @Override
    public void onPhoneSelected(boolean aboutPhone) {
        // With aboutPhone set, neither a checklist is shown nor the widget refreshed; the bars
        // below are still restored.
        if (aboutPhone) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (fromSettingsEntry) {
                // Pop the back stack and show the Checklist, named
                // SETTINGS_ENTRY on the back stack.
                getSupportFragmentManager().popBackStack();
                // The SETTINGS_ENTRY name lets onSaveInstanceState recognize a stack that starts
                // from the settings page.
                showPageWithTransition(ChecklistFragment.TAG,
                        ChecklistFragment.newInstance(),
                        FragmentTransitions.KEEP_STACK,
                        FragmentTransitions.SETTINGS_ENTRY);
            } else {
                // Without KEEP_STACK this replaces the current page and adds no back stack entry.
                showPage(ChecklistFragment.TAG, ChecklistFragment.newInstance(),
                        FragmentTransitions.DEFAULT);
            }

            // Refresh the Introduction widget
            IntroductionWidget.refresh(getApplicationContext());
        }

        // Populate our app bars
        DisplayUtils.setStatusBarHidden(getWindow(), false);
        // Both branches end here, so the status bar hidden by the welcome page is shown again.
        applyBarColors(
                ContextCompat.getColor(getApplicationContext(),
                        AppResources.ColorRes.color_primary_dark),
                ContextCompat.getColor(getApplicationContext(),
                        AppResources.ColorRes.color_black));
    }

    @Override
    public void onEntryRequested() {
        // The welcome page runs with the status bar hidden; the checklist keeps it visible.
        setTaskTitle(AppResources.StringRes.entry_introduction_title);

        // Hide the status bar if no previous phone has been selected yet
        if (PhoneType.getPreviousPhone(this) == null) {
            DisplayUtils.setStatusBarHidden(getWindow(), true);

            // Show the welcome Fragment, since the user hasn't selected which
            // phone yet.
            showPageWithTransition(WelcomeFragment.TAG, WelcomeFragment.newInstance(),
                    FragmentTransitions.MEDIUM | FragmentTransitions.KEEP_STACK,
                    FragmentTransitions.SETTINGS_ENTRY);
        } else {
            // We have a phone! Just display the checklist.
            showPageWithTransition(ChecklistFragment.TAG, ChecklistFragment.newInstance(),
                    FragmentTransitions.KEEP_STACK,
                    FragmentTransitions.SETTINGS_ENTRY);
        }

        // Always tracked as a settings launch, whatever action originally started the activity.
        trackLaunch("com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS");
    }

    /**
     * Tells whether the settings entry page is shown.
     *
     * This is set in {@link #onCreate(Bundle)} from the launch action, the
     * task state and the available features.
     */
    private boolean fromSettingsEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so anything restored there already sees analytics set up.
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);

        // When redirected, no content view or listener is set, so backStackListener stays null;
        // onDestroy relies on that.
        if (!redirectUnknownReferrer()) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            DebugLog.log(
                    VersionInfoProvider.getInstance(this).toString());

            setContentView(AppResources.Drawable2.main);

            Intent launchIntent = getIntent();
            // May be null; it is only compared with equals and passed on to analytics.
            String action = launchIntent.getAction();
            Context appContext = getApplicationContext();

            // Track back stack changes
            FragmentManager fm = getSupportFragmentManager();
            backStackListener = createBackStackListener();
            fm.addOnBackStackChangedListener(backStackListener);

            // Determine start type
            boolean fromSettings =
                    "com.velnenor.gettoknowit.LAUNCH_FROM_SETTINGS".equals(action);
            boolean hasXperiaTips =
                    DependencyChecker.isFeatureValid(this,
                            DependencyFeature.XPERIA_TIPS);
            // A settings launch, or having finished all tasks, opens the settings page, but only
            // with the tips feature or for the primary user. For example, a secondary user without
            // tips coming from settings gets the introduction flow.
            fromSettingsEntry = (fromSettings ||
                    AnalyticsPrefs.hasFinishedAllTasks(this))
                    && (hasXperiaTips || UserUtils.isPrimaryUser(
                    getApplicationContext()));

            if (fromSettingsEntry) {
                applyBarColors(
                        ContextCompat.getColor(appContext,
                                AppResources.ColorRes.color_primary_dark),
                        ContextCompat.getColor(appContext,
                                AppResources.ColorRes.color_black));
                setTaskTitle(AppResources.StringRes.entry_assist_settings_title);

                // With the marker set, the fragment manager restores the old settings stack, so
                // adding another EntryFragment would duplicate it; the start event is skipped as
                // well.
                if (savedInstanceState == null ||
                        !savedInstanceState.getBoolean(EXTRA_RETAIN_BACK_STACK)) {
                    showPage(EntryFragment.TAG, EntryFragment.newInstance(), 0);
                    TagManagerAnalytics.pushEvent("Starts",
                            "Started settings entry", action, 0);
                }
            } else {
                if (PhoneType.getPreviousPhone(appContext) == null) {
                    setTaskTitle(AppResources.StringRes.entry_introduction_title);

                    // Clear the status bar, because we have no phone configured
                    DisplayUtils.setStatusBarHidden(getWindow(), true);

                    // We need to pick a phone -> show welcome text
                    showPage(WelcomeFragment.TAG, WelcomeFragment.newInstance(), 0);

                    // Launch stats are tracked only on the introduction path; the settings path
                    // pushes just the single event above.
                    trackLaunch(action);
                } else {
                    setTaskTitle(AppResources.StringRes.entry_introduction_title);
                    applyBarColors(
                            ContextCompat.getColor(appContext,
                                    AppResources.ColorRes.color_primary_dark),
                            ContextCompat.getColor(appContext,
                                    AppResources.ColorRes.color_black));

                    // We have a phone, show the Introduction checklist
                    showPage(ChecklistFragment.TAG, ChecklistFragment.newInstance(), 0);

                    trackLaunch(action);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate redirected before registering it.
        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean consumed = false;

        if (id == AppResources.id.option_debug) {
            // The debug screen is not opened during monkey runs, but the item still counts as
            // consumed.
            if (!ActivityManager.isUserAMonkey()) {
                startActivity(
                        new Intent(getApplicationContext(),
                                DebugActivity.class));
            }
            consumed = true;
        } else if (id == AppResources.id.option_change_phone) {
            DisplayUtils.setStatusBarHidden(getWindow(), true);
            // Pushed without a name, so back returns to the previous page with the reverse slide.
            showPage(WelcomeFragment.TAG, WelcomeFragment.newInstance(),
                    FragmentTransitions.LARGE | FragmentTransitions.KEEP_STACK);
            consumed = true;
        } else if (id == android.R.id.home) {
            // Up behaves exactly like back.
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private static final String EXTRA_RETAIN_BACK_STACK = "preserve_back_stack";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fm = getSupportFragmentManager();
        // The marker is written only when the first back stack entry is SETTINGS_ENTRY, meaning
        // later pages were pushed over the settings page.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry firstEntry =
                fm.getBackStackEntryAt(0);
            if (firstEntry != null &&
                    FragmentTransitions.SETTINGS_ENTRY.equals(firstEntry.getName())) {
                outState.putBoolean(EXTRA_RETAIN_BACK_STACK, true);
            }
        }
    }

    /**
     * Flags and back stack name used by
     * {@link #showPageWithTransition(String, Fragment, int, String)}.
     */
    private static final class FragmentTransitions {
        /** Adds the transaction to the back stack. */
        static final int KEEP_STACK = 1;
        /**
         * Animation flags use distinct bits so each can be combined with KEEP_STACK.
         */
        static final int LARGE = 2;
        static final int MEDIUM = 4;
        static final int DEFAULT = 8;
        /**
         * Compared against the first back stack entry's name when saving state.
         */
        static final String SETTINGS_ENTRY = "settings_entry";
    }
}
