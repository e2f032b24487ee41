/*
 * Builds the checklist screen: a vertical RecyclerView whose adapter shows the cards that a loader
 * delivers, plus a rating footer. onCreate records a pending widget target from the launch intent,
 * and onCreateView creates the adapter and animator and stores previousPhone. onResume starts
 * loader 0; onLoadFinished hands the cards to the adapter and applyInitialState then chooses which
 * card to expand and whether to show the footer. Adapter callbacks update card status, analytics
 * and the saved "current_position" preference. onPause empties the adapter and destroys the
 * loader, so every resume loads fresh data, and timer tasks later collapse and hide the footer
 * after a rating.
 */
package com.velnenor.gettoknowit.animation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.velnenor.assist.widget.IntroductionWidget;
import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.AnalyticsEvents;
import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.utils.DisplayUtils;
import com.velnenor.gettoknowit.utils.NetworkUtils;
import com.velnenor.gettoknowit.utils.PhoneType;
import com.velnenor.gettoknowit.utils.XperiaTipsWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment responsible for UI of the checklist.
 * Use the {@link ChecklistFragment#newInstance} factory to create new instances.
 */
public class ChecklistFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<CardManager>, ChecklistAdapter.ChecklistListener {

    /** Tag for logging. */
    public static final String TAG = ChecklistFragment.class.getSimpleName();

    /** Provides access to underlying data set. */
    private CardManager checklistData;

    /** Responsible for presenting data from {@link #checklistData} on main list. */
    private volatile ChecklistAdapter adapter;

    /** Responsible for controlling animations on list items of list controlled by {@link #adapter}. */
    private ChecklistItemAnimator itemAnimator;

    /** Phone type passed to the card loader. */
    private PhoneType previousPhone;

    /** The widget res id passed in the launch intent, or -1. */
    private int pendingWidgetResId = -1;

    /**
     * Factory method for creating instances of this class.
     * @return Newly created fragment instance.
     */
    public static ChecklistFragment newInstance() {
        final ChecklistFragment instance = new ChecklistFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    /**
     * Starts the specified card's activity.
     * @param card The card to launch activity from.
     */
    private void launchEntryIntent(final Card card) {
        final Intent intent = card.getIntent();
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** Expands the appropriate card and shows the footer when the cards have been loaded. */
    private void applyInitialState() {
        int position;
        // A widget launch takes priority over the saved position; the match is saved and the
        // pending id is reset to -1, so later loads fall back to the stored preference.
        if (pendingWidgetResId == -1) {
            position = loadSavedPosition();
        } else {
            position = findPositionForResId(pendingWidgetResId);
            savePosition(position);
            pendingWidgetResId = -1;
        }
        // Only a position greater than the entry count is reset to 0; findNextPosition then scans
        // from it to the end and wraps to the start, so with five entries, position 3 and only
        // card 1 at status 1, listPosition is 1, and with no status-1 card it is -1.
        if (position > adapter.getEntryCount()) {
            position = 0;
        }
        int listPosition = adapter.findNextPosition(position);

        // applyInitialState runs only after setItems, so the counts below reflect the freshly
        // loaded cards.
        final Context context = getActivity().getApplicationContext();
        final boolean notRated = !AnalyticsPrefs.hasUserRated(context);

        // The footer is inserted once at least one card is checked and no rating has been
        // recorded; showFooter ignores repeated calls.
        if (adapter.countChecked() >= 1 && notRated) {
            adapter.showFooter();
        }

        // With every card checked (which is also true when there are no entries), the footer is
        // the last adapter item, so getItemCount() - 1 expands it instead of a card.
        if (adapter.countChecked() == adapter.getEntryCount()) {
            adapter.collapseCurrent();
            if (notRated) {
                adapter.expand(adapter.getItemCount() - 1);
            }
            XperiaTipsWriter.markIntroductionCompleted(context);
            trackUsage();
        } else {
            // A listPosition of -1 fails setExpanded's range check, so this only collapses any
            // expanded card.
            adapter.expand(listPosition);
        }
    }

    /**
     * Loads saved position as int from shared preferences.
     * @return The saved position as int.
     */
    private int loadSavedPosition() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());
        // Missing preference yields 0, the first card.
        return prefs.getInt("current_position", 0);
    }

    /** Shows dialog that lets the user adjust Wi-Fi settings of this device. */
    private void showNoInternetDialog() {
        // The positive button opens the system Wi-Fi settings; the negative one only dismisses the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(AppResources.StringRes.checklist_no_internet_connection_dialog_title)
                .setMessage(AppResources.StringRes.checklist_no_internet_connection_dialog_message)
                .setPositiveButton(
                        AppResources.StringRes.checklist_no_internet_connection_dialog_positive,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                            }
                        }
                )
                .setNegativeButton(
                        AppResources.StringRes.checklist_no_internet_connection_dialog_negative,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        }
                ).create().show();
    }

    /** Marks the usage for analytics. */
    private void trackUsage() {
        AnalyticsEvents.onStateChanged(
                getActivity().getApplicationContext(), 5);
    }

    /**
     * Gets position of card with corresponding resource id.
     * @param widgetResId the resource id
     * @return the card position
     */
    private int findPositionForResId(final int widgetResId) {
        final Context context = getContext();
        final List<Card> data = checklistData.getCards();
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            // Compares each card's widget id for this context against the id from the launch
            // intent; the first match wins, and 0 is returned when none matches.
            if (data.get(i).getWidget(context) == widgetResId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Saves an int to shared preferences.
     * @param position the position to save
     */
    private void savePosition(final int position) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());
        // apply() stores the value in memory at once and writes it to disk in the background.
        prefs.edit().putInt("current_position", position).apply();
    }

    /** {@inheritDoc} */
    @Override
    public Loader<CardManager> onCreateLoader(final int id, final Bundle args) {
        // Reads previousPhone, which onCreateView sets, so the loader must not be created before
        // that.
        return new CardLoader(getActivity().getApplicationContext(), previousPhone);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.LayoutRes.checklist, container, false);

        final Resources res = getResources();
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        view.setPadding(0, DisplayUtils.getStatusBarHeight(res), 0, 0);

        final Toolbar toolbar = view.findViewById(AppResources.id.toolbar);
        toolbar.setTitle(getResources().getString(AppResources.StringRes.app_name_introduction));
        final Context context = getActivity().getApplicationContext();
        toolbar.setTitleTextColor(ContextCompat.getColor(context, AppResources.ColorRes.color_white));
        toolbar.setBackgroundColor(ContextCompat.getColor(context, AppResources.ColorRes.color_primary));
        final FragmentActivity activity = getActivity();
        activity.setActionBar(toolbar);
        // Stored for onCreateLoader, which passes it to every CardLoader created on resume.
        previousPhone = PhoneType.getPreviousPhone(activity.getApplicationContext());

        final RecyclerView checklist = view.findViewById(AppResources.id.list);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(final RecyclerView.State state) {
                // Lays out extra items beyond the visible area so they are ready before they
                // scroll in; on a 1920-pixel-tall display this adds 960 pixels.
                return metrics.heightPixels / 2;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        checklist.setLayoutManager(layoutManager);

        final int changeAndMove =
                res.getInteger(AppResources.IntegerRes.checklist_change_and_move_duration);
        final int addAndRemove =
                getResources().getInteger(AppResources.IntegerRes.checklist_add_and_remove_duration);
        itemAnimator = new ChecklistItemAnimator(res);
        itemAnimator.setSupportsChangeAnimations(true);
        // Change and move animations share one duration, add and remove share the other.
        itemAnimator.setChangeDuration(changeAndMove);
        itemAnimator.setMoveDuration(changeAndMove);
        itemAnimator.setAddDuration(addAndRemove);
        itemAnimator.setRemoveDuration(addAndRemove);

        final LayoutInflater li =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The item animator doubles as the adapter's busy guard, so clicks are ignored while any
        // item animation is running.
        adapter = new ChecklistAdapter(li, this, itemAnimator);
        // getItemId returns the position, so each item's stable id is simply its position.
        adapter.setHasStableIds(true);

        checklist.setAdapter(adapter);
        checklist.setItemAnimator(itemAnimator);

        final int margin =
                res.getDimensionPixelSize(AppResources.DimenRes.list_vertical_margin);
        checklist.addItemDecoration(new SpacingDecoration(margin));
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onRatingSubmitted(final int position, final int rating) {
        // Each Timer owns a background thread; the task cancels its own timer after running so
        // that thread ends.
        final Timer timer = new Timer();
        final long millis = 2200;
        // After 2200 ms CollapseTask collapses the footer, and 1500 ms after that ResetTask hides
        // it, about 3.7 seconds after submission.
        timer.schedule(new CollapseTask(position) {
            @Override
            public void run() {
                super.run();
                timer.cancel();
            }
        }, millis);

        AnalyticsPrefs.setUserRating(getActivity().getApplicationContext(), rating);
        TagManagerAnalytics.pushCustomEvent(
                "Rating", "App rating", String.valueOf(rating), rating);
        // Every loaded card records the same rating.
        for (int i = 0, length = adapter.getEntryCount(); i < length; i++) {
            adapter.getItem(i).trackRating(rating);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onItemActivated(final int position, final boolean activated) {
        final Card card = adapter.getItem(position);
        final Context context = getActivity().getApplicationContext();
        // activated is true for the positive button; without a connection an app card shows the
        // dialog and is neither launched nor collapsed, though the start is still tracked.
        if (activated) {
            if (card.isAppCard() && !NetworkUtils.isConnected(context)) {
                showNoInternetDialog();
            } else {
                launchEntryIntent(card);

                // Cards with a learn activity keep their status here; others move straight to
                // status 3.
                if (!card.hasLearnActivity()) {
                    card.updateStatus(context, 3);
                }
                adapter.collapse(position);
            }
            card.trackStart(context);
            AnalyticsEvents.onStateChanged(context, 4);
        } else {
            // The adapter reads card.isDone() right after this callback returns to pick the next
            // card to expand, so the status set here decides that choice.
            card.updateStatus(context, 4);
        }
        // Both buttons save the position, so the next load starts its search from this card.
        savePosition(position);
        IntroductionWidget.refresh(context);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        final Intent intent = getActivity().getIntent();
        // Only the widget launch action sets a pending target; a missing extra leaves -1, meaning
        // none.
        if (intent != null && "com.velnenor.gettoknowit.LAUNCH_FROM_WIDGET".equals(intent.getAction())) {
            pendingWidgetResId = intent.getIntExtra("extra_current_widget_res_id", -1);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(final Loader<CardManager> loader) {
        // Clears the old manager and drops the reference so it is not used after the loader
        // resets.
        if (checklistData != null) {
            checklistData.clear();
            checklistData = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(final Loader<CardManager> loader,
                               final CardManager data) {
        checklistData = data;
        // Items must be set before applyInitialState, which reads the adapter's counts and
        // positions.
        adapter.setItems(data.getCards());
        applyInitialState();
        IntroductionWidget.refresh(getActivity().getApplicationContext());
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(AppResources.MenuRes.options, menu);
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        TagManagerAnalytics.pushAppView("Task list");
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(final int position) {
        savePosition(position);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which switches the animator back to immediate adds before emptying
        // the list.
        itemAnimator.setAddsImmediately(false);
        // Loader 0 is destroyed in every onPause, so this call creates a new loader and a fresh
        // load each time the fragment resumes.
        getLoaderManager().initLoader(0, null, this);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        if (checklistData != null) {
            checklistData.clear();
        }
        itemAnimator.setAddsImmediately(true);
        // An empty list sets the entry count to 0, clears the footer flag and triggers a full
        // refresh when the old list had entries.
        adapter.setItems(new ArrayList<Card>());
        getLoaderManager().destroyLoader(0);
    }

    /** Task class for finalizing rating. */
    class CollapseTask extends TimerTask {
        /** The position to collapse in the end. */
        private final int position;

        /**
         * Creates a new {@link CollapseTask} with specified position.
         * @param thePosition Is used as the end position of the scheduled task.
         */
        CollapseTask(final int thePosition) {
            // Stores the adapter position of the footer that submitted the rating.
            this.position = thePosition;
        }


        /* {@inheritDoc} */
        @Override
        public void run() {
            // The volatile field is read once into a local so the check and the posted work use
            // the same adapter.
            final ChecklistAdapter adapter = ChecklistFragment.this.adapter;
            final FragmentActivity activity = ChecklistFragment.this.getActivity();
            // Runs on the timer thread; an empty adapter (after onPause) or a detached fragment
            // skips the work, and view changes are posted to the UI thread.
            if (adapter != null && adapter.getEntryCount() > 0 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.collapse(position);
                        final Timer resetTimer = new Timer();
                        // ResetTask is subclassed so it cancels its own timer after hiding the
                        // footer.
                        resetTimer.schedule(new ResetTask() {
                            @Override
                            public void run() {
                                super.run();
                                resetTimer.cancel();
                            }
                        }, 1500);
                    }
                });
            }
        }
    }

    /** Task class for hiding done rating item when user submits rating. */
    class ResetTask extends TimerTask {
        /* {@inheritDoc} */
        @Override
        public void run() {
            final ChecklistAdapter adapter = ChecklistFragment.this.adapter;
            final FragmentActivity activity = ChecklistFragment.this.getActivity();
            // Same guard as CollapseTask: nothing happens once the list is emptied or the fragment
            // has no activity.
            if (adapter != null && adapter.getEntryCount() > 0 && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hideFooter clears the flag first, so getItemCount() then equals the
                        // former footer index, which is reported as removed.
                        adapter.hideFooter();
                    }
                });
            }
        }
    }
}
