/*
 * Hosts the inbox screen: a toolbar, a list of tip cards, a tips on/off switch bar and an update
 * card. Each onResume starts a TipLoadTask whose onTipsLoaded callback refills the shared items
 * list and picks an empty-state or card adapter, and onStop cancels those tasks. Tapping a card
 * runs a DismissTipTask, whose onDismissed callback opens the card's intent for result with
 * request code 0. onActivityResult then copies the returned toggle state back into the selected
 * item, while switch changes are written on a background executor by EnabledStateUpdater.
 */
package com.velnenor.assist.app.ui.inbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.service.SignInUtils;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.ui.debug.DebugMenuActivity;
import com.velnenor.assist.app.ui.inbox.tasks.DismissTipTask;
import com.velnenor.assist.app.ui.inbox.tasks.TipLoadTask;
import com.velnenor.assist.app.ui.personaldata.PersonalDataActivity;
import com.velnenor.assist.app.ui.settings.SettingsActivity;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.DebugBuild;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment2 extends Fragment implements Toolbar.OnMenuItemClickListener, DismissTipTask.DismissCallback, TipLoadTask.LoadCallback, CardAdapter.CardActionListener {

    /**
     * Argument key read in setupToolbar; the fragment expects its arguments to come from
     * newInstance.
     */
    private static final String SHOW_BACK_BUTTON = "show_back_button";
    /**
     * One list instance shared by the layout manager and every adapter created here, so it is only
     * cleared and refilled in place, never replaced.
     */
    private final List<InboxItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * The most recent dismiss task; while it is still pending, further card taps start nothing.
     */
    private DismissTipTask loadTask;
    private int cacheSize;
    private Toolbar toolbar;
    private View enabledSwitchBar;
    private Switch enabledSwitch;
    private TextView enabledSwitchText;
    private CardView updateCard;
    private TextView updateTitleView;
    private TextView updateMessageView;
    /**
     * Position of the card last tapped, or -1 before any tap; onActivityResult writes the result
     * into this slot.
     */
    private int selectedPosition = -1;
    /**
     * True when the view was recreated from saved state; inbox view analytics are then skipped.
     */
    private boolean restored;
    /**
     * Tasks started in onResume() are collected here and cancelled in onStop().
     */
    private List<AsyncTask> runningTasks;

    public static InboxFragment2 newInstance(boolean showBackButton) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BACK_BUTTON, showBackButton);

        InboxFragment2 fragment = new InboxFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Menus are appended in order: either the sign-in menu or the personalize menu, then the
     * always-shown menu, then the debug menu only on debuggable builds not driven by the monkey
     * test tool.
     */
    private void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setOnMenuItemClickListener(this);
        // Without the back-button flag the navigation icon is removed, leaving nothing to tap for
        // the listener below.
        if (!getArguments().getBoolean(SHOW_BACK_BUTTON)) {
            toolbar.setNavigationIcon(null);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });


        if (SignInUtils.isSignInAvailable(getContext())) {
            // Exactly one of show-account and sign-in is visible, depending on whether consent has
            // been given.
            boolean isSignedIn = SignInUtils.hasXperiaServicesConsent(getContext().getContentResolver());
            toolbar.inflateMenu(R.menu.menu_xperia_service_v4);
            toolbar.getMenu().findItem(R.id.xperia_service_v4_show_account).setVisible(isSignedIn);
            toolbar.getMenu().findItem(R.id.xperia_service_v4_sign_in).setVisible(!isSignedIn);
        } else {
            toolbar.inflateMenu(R.menu.menu_personalize_more);
        }
        toolbar.inflateMenu(R.menu.menu_always_shown);
        if (DebugBuild.isDebuggable() && !ActivityManager.isUserAMonkey()) {
            toolbar.inflateMenu(R.menu.menu_debug);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_main, container, false);
    }

    /**
     * Applies only results for request code 0, the code onDismissed uses, that carry a hasToggle
     * extra, and only after a card was selected. For example, a result with toggleEnabled true
     * after tapping position 2 marks item 2 checked and redraws just that card.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && data != null && adapter != null && selectedPosition != -1 &&
                data.getBooleanExtra("hasToggle", false)) {
            boolean enabled = data.getBooleanExtra("toggleEnabled", false);
            items.get(selectedPosition).checked = enabled;
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * selectedPosition is updated even when the tap starts no task, because a dismiss task from an
     * earlier tap is still running.
     */
    @Override
    public void onCardClicked(int position, InboxItem item, View view) {
        selectedPosition = position;
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            ContentResolver contentResolver = getContext().getContentResolver();
            loadTask = new DismissTipTask(item, contentResolver, view, this);
            loadTask.execute();
        }
    }

    /**
     * Installs a CardAdapter over the still-empty items list, then fades the list to full opacity
     * after a configured delay; onTipsLoaded later swaps or refreshes the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        enabledSwitchBar = view.findViewById(R.id.enabled_switch_bar);
        enabledSwitch = view.findViewById(R.id.enabled_switch);
        enabledSwitchText = view.findViewById(R.id.enabled_switch_text);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new InboxLayoutManager(getContext(), items));
        recyclerView.setHasFixedSize(true);
        cacheSize = getResources().getInteger(R.integer.inbox_view_cache_size);
        updateCard = view.findViewById(R.id.update_card);
        updateTitleView = view.findViewById(R.id.update_title);
        updateMessageView = view.findViewById(R.id.update_message);
        // Recreated with each new view; onResume adds each started load task and onStop cancels
        // them.
        runningTasks = new ArrayList<>();
        restored = savedInstanceState != null;

        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        adapter = new CardAdapter(getContext(), this, items);
        recyclerView.setAdapter(adapter);

        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
        recyclerView.setItemViewCacheSize(cacheSize);

        recyclerView.animate()
                .alpha(1).setDuration(getResources().getInteger(R.integer.inbox_fade_in_duration))
                .setStartDelay(getResources().getInteger(R.integer.inbox_animation_delay))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Applies a load result only when the list was empty or the new tips differ by List.equals; an
     * identical repeat result changes nothing, including the switch bar and update card. Example:
     * with an empty list and three tips arriving, a new CardAdapter is installed with a fade in. A
     * later result with four different tips only calls notifyDataSetChanged.
     */
    @Override
    public void onTipsLoaded(TipLoadTask.LoadResult loadResult) {
        List<InboxItem> newTips = loadResult.tips;
        boolean hadSectionsBefore = items.size() > 0;
        if (!hadSectionsBefore || !newTips.equals(items)) {
            items.clear();
            items.addAll(loadResult.tips);

            // An empty result swaps in EmptyStateAdapter and disables overscroll; the toolbar
            // title is left unchanged.
            if (newTips.isEmpty()) {
                // Empty
                if (!restored) {
                    AnalyticsTracker.UserActionTracker.trackInboxEmptyView();
                }
                adapter = new EmptyStateAdapter(getContext());
                recyclerView.setAdapter(adapter);
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            } else {
                if (!restored) {
                    AnalyticsTracker.UserActionTracker.trackInboxView();
                }
                // hadSectionsBefore is false both on the first load and after an empty state, so
                // going from empty to tips installs a fresh CardAdapter in place of the
                // EmptyStateAdapter.
                if (!hadSectionsBefore) {
                    // first insert of data (fade in)
                    InboxTransitions.setAnimationsEnabled(recyclerView, false);
                    adapter = new CardAdapter(getContext(), this, items);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
                    recyclerView.setItemViewCacheSize(cacheSize);

                    recyclerView.animate()
                            .alpha(1).setDuration(getResources().getInteger(R.integer.inbox_fade_in_duration))
                            .setStartDelay(getResources().getInteger(R.integer.inbox_animation_delay))
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                } else {
                    // tips were already shown, refresh the existing adapter
                    adapter.notifyDataSetChanged();
                }
                // The title uses the result's tipCount, not the size of the items list.
                String title = getString(R.string.inbox_number_unread_tips, loadResult.tipCount);
                toolbar.setTitle(title);
            }

            // The switch is set before this result's listener is attached. A listener from an
            // earlier load may still fire, but EnabledStateUpdater writes only when the stored
            // value differs.
            if (loadResult.ctaInstalled) {
                enabledSwitch.setChecked(loadResult.tipsEnabled);
                Resources resources = getResources();
                final String onText = resources.getString(R.string.inbox_enabled_switch_on);
                final String offText = resources.getString(R.string.inbox_enabled_switch_off);
                enabledSwitchText.setText(loadResult.tipsEnabled ? onText : offText);
                enabledSwitchBar.setVisibility(View.VISIBLE);
                // Tapping anywhere on the bar toggles the switch, which then goes through the same
                // change listener.
                enabledSwitchBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enabledSwitch.toggle();
                    }
                });
                enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        enabledSwitchText.setText(isChecked ? onText : offText);
                        // SERIAL_EXECUTOR runs updates one at a time in submission order, so quick
                        // on-off-on toggles reach the store in that order.
                        AsyncTask.SERIAL_EXECUTOR.execute(new EnabledStateUpdater(getContext(), isChecked));
                    }
                });
            }
            if (loadResult.playStoreCompatible) {
                updateCard.setVisibility(View.VISIBLE);
                updateTitleView.setText(R.string.inbox_update_title);
                updateMessageView.setText(R.string.inbox_update_message);
                updateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The intent can be null, in which case the tap does nothing.
                        Intent playStoreIntent = PlayStore.getPlayStoreIntent(getContext().getPackageManager());
                        if (playStoreIntent != null) {
                            startActivity(playStoreIntent);
                        }
                    }
                });
            } else {
                updateCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCardLongPressed(InboxItem item) {
    }

    /**
     * Runs when the dismiss task reports back. It opens the item's intent with a transition bundle
     * built from the toolbar and card view, using the request code 0 that onActivityResult checks.
     */
    @Override
    public void onDismissed(InboxItem item, View view) {
        Bundle b = InboxTransitions.makeTransitionBundle(getActivity(), toolbar, view);
        startActivityForResult(item.intent, 0, b);
    }

    /**
     * Returns false for any id not handled below.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.settings:
                Intent settings = new Intent(getContext(), SettingsActivity.class);
                startActivity(settings);
                break;
            case R.id.debug:
                Intent debug = new Intent(getContext(), DebugMenuActivity.class);
                startActivity(debug);
                break;
            case R.id.personalize_more:
                Intent onboarding = new Intent(getContext(), PersonalDataActivity.class);
                onboarding.putExtra("from_inbox", true);
                startActivity(onboarding);
                break;
            // Sign-in and show-account open the same sign-in intent in a new task; setFlags
            // replaces any flags the intent already had.
            case R.id.xperia_service_v4_sign_in:
            case R.id.xperia_service_v4_show_account:
                Intent i = SignInUtils.createSignInIntent(getContext());
                startActivity(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Part of the task callback interfaces; reports true when the fragment has no activity or its
     * activity is destroyed.
     */
    @Override
    public boolean isDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }

    /**
     * Starts a fresh tip load on each resume, on THREAD_POOL_EXECUTOR so it does not queue behind
     * tasks on the default serial executor, and records it for onStop. It then sends the
     * dismiss-all callback intent; a CanceledException is swallowed so resuming is not interrupted
     * by it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppContextHolder settings = new AppContextHolder(getContext());
        ServiceRegistry serviceRegistry = new ServiceRegistry(settings);
        AsyncTask task = new TipLoadTask(serviceRegistry, settings, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        runningTasks.add(task);
        try {
            IntentFactory.createCallbackPendingIntent(getContext(),
                    new Intent("messageNotificationDismissAll")).send();
        } catch (PendingIntent.CanceledException e) {
            // ignored
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only CardAdapter holds thumbnails. The adapter itself stays, so a result from the tip
        // card and the next load still reach it.
        if (adapter instanceof CardAdapter) {
            ((CardAdapter) adapter).releaseThumbnails();
        }
        // Cancels each recorded task that is not already cancelled, interrupting its thread if it
        // is running.
        if (runningTasks != null) {
            for (AsyncTask task : runningTasks) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }
    }

    /**
     * Persists the switch state off the UI thread. It reads the stored value first, then writes
     * and tracks an enable or disable event only when that value differs, so a repeated value such
     * as a re-applied loaded state is a no-op.
     */
    private static class EnabledStateUpdater implements Runnable {

        private final AppContextHolder settings;
        private final boolean enabled;

        public EnabledStateUpdater(Context context, boolean enabled) {
            settings = new AppContextHolder(context);
            this.enabled = enabled;
        }

        @Override
        public void run() {
            Context context = this.settings.appContext;
            KeyValueTable table = new KeyValueTable(context.getContentResolver());
            if (KeyValueTable.TipsSettings.isTipsEnabled(table, context) != enabled) {
                KeyValueTable.TipsSettings.setTipsEnabled(table, enabled);
                if (enabled) {
                    AnalyticsTracker.AppLifecycleTracker.trackEnable();
                } else {
                    AnalyticsTracker.AppLifecycleTracker.trackDisable();
                }
            }
        }
    }
}
