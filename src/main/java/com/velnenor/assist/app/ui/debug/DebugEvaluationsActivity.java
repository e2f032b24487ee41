/*
 * Builds a debug screen that runs the message and probe evaluators supplied by DebugEvaluators off
 * the UI thread and lists the outcomes under three headers. onCreate wires the RecyclerView to
 * mItems and creates the shared ServiceLocator before loadEvaluations starts EvaluationLoadTask,
 * whose constructor copies that field. The load task reads name sets from two tables plus the
 * active states, turns each tip, failure and probe into an EvaluationItem, and hands an
 * EvaluationResults to showResults. Tapping a row starts an ItemRefreshTask that reruns only that
 * evaluator and swaps the row in place. mLoadTask and mRunningTasks track the work in flight, so
 * refreshes, reloads and onDestroy can block or cancel one another.
 */
package com.velnenor.assist.app.ui.debug;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArraySet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.velnenor.assist.R;
import com.velnenor.assist.app.debug.DebugEvaluators;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.EvaluatorFactory;
import com.velnenor.assist.app.intelligence.evaluation.ProviderFactory;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.ConfigTable;
import com.velnenor.assist.core.database.NameDao;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This activity launches a task on creation that evaluates all {@link MessageEvaluator} and all
 * {@link ProbeEvaluator} implementations and shows all tips and other results from those
 * evaluations.
 */
public class DebugEvaluationsActivity extends Activity
        implements DebugEvaluationsAdapter.EvaluationClickListener {

    private static final java.lang.String TAG = "DebugEvaluationsActivity";

    /**
     * An {@link AsyncTask} that fetches state from the db and evaluates all evaluators.
     *
     * @see #evaluateInBackground(java.lang.Void[])
     */
    private static class EvaluationLoadTask extends AsyncTask<Void, Void, EvaluationResults> {

        /**
         * Held weakly so a task still running after the screen closes does not keep the activity
         * alive; each step that touches the activity first checks that it still exists and is not
         * destroyed.
         */
        private final WeakReference<DebugEvaluationsActivity> mActivityRef;

        private final ContentResolver mResolver;

        private final ServiceLocator mEvaluationSource;
        private final Resources mResources;

        /**
         * Runs on the UI thread before execute: it copies the resolver, resources and evaluation
         * source, so the background step never reaches into the activity itself.
         */
        public EvaluationLoadTask(DebugEvaluationsActivity activity) {
            mActivityRef = new WeakReference<>(activity);
            mResolver = activity.getContentResolver();
            mEvaluationSource = activity.mEvaluationSource;
            mResources = activity.getResources();
        }

        /**
         * This is called from the {@link AsyncTask#doInBackground(java.lang.Object[])} method.
         *
         * @return the results from this task
         */
        protected EvaluationResults evaluateInBackground(Void... voids) {
            Logger.debug(TAG, "Start evaluation in background");
            EvaluationRunner messageRunner = DebugEvaluators.createMessageEvaluators();
            List<EvaluationItem> successList = new ArrayList<>();
            List<EvaluationItem> failureList = new ArrayList<>();
            List<EvaluationItem> probeList = new ArrayList<>();

            // Names from the config table's name column; a tip whose name is in this set is marked
            // matched. Duplicates collapse in the set, and a null cursor simply leaves it empty.
            Set<String> configNames = new ArraySet<>();
            try (Cursor cursor = new ConfigTable(mResolver).queryConfigs(
                    new String[] { "name" }, null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        configNames.add(cursor.getString(0));
                    }
                }
            }
            // Names from the name table, used only to mark probe rows whose evaluator name appears
            // there.
            Set<String> dataNames = new ArraySet<>();
            try (Cursor cursor = new NameDao(mResolver).queryNames(
                    new String[] { "name" }, null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        dataNames.add(cursor.getString(0));
                    }
                }
            }
            ActiveStateDao stateDao = new ActiveStateDao(mResolver);
            Logger.debug(TAG, "States fetched");

            List<MessageEvaluator.Evaluation> evaluations;
            try {
                Set<StateRecord> recordSet = stateDao.getActiveStates();
                evaluations = messageRunner.runEvaluators(mEvaluationSource, recordSet);
                Logger.debug(TAG, "Message evaluators done");
            } catch (InterruptedException ex) {
                // If waiting for the evaluators is interrupted, for example by cancel(true) in
                // onDestroy, all three lists come back empty and the probes are skipped as well,
                // so a delivered result would show only the three headers.
                return new EvaluationResults(successList, failureList, probeList);
            }

            // Each evaluation yields one success row per tip, using the tip's priority truncated
            // to int as score, isEnabled as pinned and config-table membership as matched, plus at
            // most one failure row.
            for (MessageEvaluator.Evaluation evaluation : evaluations) {
                Tip backupMessage = null;
                String name = evaluation.name;
                for (Tip message : evaluation.messages) {
                    backupMessage = message;
                    int importance = (int) message.getPriority();
                    boolean pinned = message.isEnabled();
                    boolean enabled = configNames.contains(message.getName());
                    successList.add(new EvaluationItem(name,
                            message.toString(),
                            importance, true, pinned, enabled));
                }
                // These values feed the failure row. If the evaluation produced tips they stay -1,
                // false and false; with no tips, a fresh evaluator from DebugEvaluators supplies
                // them, and if none exists for the name the score becomes 0 with both flags false.
                int importance = -1;
                boolean pinned = false;
                boolean enabled = false;
                if (backupMessage == null) {
                    backupMessage = DebugEvaluators.createEvaluator(evaluation.name);
                    if (backupMessage != null) {
                        importance = (int) backupMessage.getPriority();
                        pinned = backupMessage.isEnabled();
                        enabled = configNames.contains(backupMessage.getName());
                    } else {
                        importance = 0;
                    }
                }
                // All failures of one evaluation are folded into a single row through joinTexts;
                // an evaluation with no failures adds no failure row.
                if (evaluation.failures.size() > 0) {
                    String text = joinTexts(evaluation.failures);
                    failureList.add(new EvaluationItem(name, text, importance,
                            false, pinned, enabled));
                }
            }

            // Each probe fills the entries list passed to it and reports success separately; its
            // row keeps only the list's toString as text.
            for (ProbeEvaluator evaluator : DebugEvaluators.createProbeEvaluators()) {
                ArrayList<ProbeEntry> entries = new ArrayList<>();
                boolean success = evaluator.runProbe(mEvaluationSource, entries);
                probeList.add(new EvaluationItem(evaluator.getName(),
                        entries, success, dataNames.contains(evaluator.getName())));
            }
            Logger.debug(TAG, "All done!");
            return new EvaluationResults(successList, failureList, probeList);
        }

        /**
         * This is called after {@link #evaluateInBackground(java.lang.Void[])} on the UI thread.
         *
         * @param results the results produced by the evaluation in
         * {@link #evaluateInBackground(java.lang.Void[])}.
         */
        protected void deliverResults(EvaluationResults results) {
            // Runs on the UI thread after doInBackground; results are dropped if the activity was
            // collected or destroyed meanwhile.
            DebugEvaluationsActivity activity = mActivityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.showResults(results);
            }
        }

        @Override
        protected EvaluationResults doInBackground(Void... voids) {
            return evaluateInBackground(voids);
        }

        @Override
        protected void onPostExecute(EvaluationResults results) {
            deliverResults(results);
        }

    }

    /**
     * Reruns the single evaluator behind one tapped row and replaces that row. The position is
     * fixed at creation, so it depends on the list not being rebuilt meanwhile, which
     * loadEvaluations ensures by cancelling these tasks before a reload.
     */
    private static class ItemRefreshTask extends AsyncTask<Void, Void, EvaluationItem> {

        private final WeakReference<DebugEvaluationsActivity> mActivityRef;
        private final ContentResolver mResolver;

        private final ServiceLocator mEvaluationSource;
        private final EvaluationItem mItem;
        private final int mPosition;

        public ItemRefreshTask(DebugEvaluationsActivity activity, EvaluationItem item,
                int position) {
            mActivityRef = new WeakReference<>(activity);
            mResolver = activity.getContentResolver();
            mEvaluationSource = activity.mEvaluationSource;
            mItem = item;
            mPosition = position;
        }

        protected EvaluationItem evaluateItem(Void... voids) {
            EvaluationItem result = null;
            // active marks probe rows, since only the probe constructor sets it, so the probe is
            // rebuilt by name through ProviderFactory; otherwise the tip evaluator comes from
            // EvaluatorFactory and sees freshly read active states.
            if (mItem.active) {
                ProbeEvaluator evaluator = ProviderFactory.createProvider(mItem.name);
                if (evaluator != null) {
                    ArrayList<ProbeEntry> entries = new ArrayList<>();
                    boolean success = evaluator.runProbe(mEvaluationSource, entries);
                    result = new EvaluationItem(mItem.name, entries, success, mItem.matched);
                }
            } else {
                MessageEvaluator evaluator = EvaluatorFactory.createEvaluator(mItem.name, null);
                if (evaluator != null) {
                    ActiveStateDao stateDao = new ActiveStateDao(mResolver);
                    Set<StateRecord> records = stateDao.getActiveStates();
                    MessageEvaluator.Evaluation evaluation =
                            evaluator.evaluate(mEvaluationSource, records);
                    // A tip row now counts as succeeded only with no failures and at least one
                    // tip; zero tips and zero failures gives false with empty text. Score, pinned
                    // and matched are carried over unchanged from the old row.
                    boolean success = evaluation.failures.isEmpty()
                            && !evaluation.messages.isEmpty();
                    String text = success ? evaluation.messages.toString()
                            : joinTexts(evaluation.failures);
                    result = new EvaluationItem(mItem.name, text, mItem.score, success, mItem.pinned,
                            mItem.matched);
                }
            }
            // Null when the factory knows no evaluator for the name; replaceItem then leaves the
            // row's data as it was.
            return result;
        }

        protected void applyResult(EvaluationItem result) {
            DebugEvaluationsActivity activity = mActivityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.replaceItem(mPosition, this, result);
            }
        }

        @Override
        protected EvaluationItem doInBackground(Void... voids) {
            return evaluateItem(voids);
        }

        @Override
        protected void onPostExecute(EvaluationItem result) {
            applyResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Dims the tapped row on the UI thread before the background work starts.
            DebugEvaluationsActivity activity = mActivityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.dimItem(mPosition);
            }
        }

    }

    /**
     * Three lists in display order; showResults turns each into a section under its own header.
     */
    static class EvaluationResults {
        final List<EvaluationItem> successes;
        final List<EvaluationItem> failures;
        final List<EvaluationItem> probes;

        EvaluationResults(List<EvaluationItem> successes, List<EvaluationItem> failures,
                List<EvaluationItem> probes) {
            this.successes = successes;
            this.failures = failures;
            this.probes = probes;
        }
    }

    /**
     * One list row: score is the tip priority (0 for probes), active separates probe rows from tip
     * rows, and matched records whether the name appeared in the config or name table.
     */
    static class EvaluationItem {
        final String name;
        final String text;
        final int score;
        final boolean succeeded;
        final boolean active;
        final boolean pinned;
        final boolean matched;

        EvaluationItem(String name, String text, int score, boolean succeeded, boolean pinned,
                boolean matched) {
            this(name, text, score, succeeded, false, pinned, matched);
        }

        EvaluationItem(String name, List<ProbeEntry> entries, boolean succeeded, boolean matched) {
            // Probe rows are always active and pinned with score 0; the entries survive only as
            // their toString text.
            this(name, entries.toString(), 0, succeeded, true, true, matched);
        }

        private EvaluationItem(String name, String text, int score, boolean succeeded,
                boolean active, boolean pinned, boolean matched) {
            this.name = name;
            this.text = text;
            this.score = score;
            this.succeeded = succeeded;
            this.active = active;
            this.pinned = pinned;
            this.matched = matched;
        }
    }

    /**
     * Section title row mixed into mItems next to EvaluationItem objects, which is why the list is
     * typed as Object.
     */
    static class HeaderItem {
        final String header;

        HeaderItem(String header) {
            this.header = header;
        }
    }

    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    /**
     * Shared with the adapter, which reads it directly; it is edited in place and the adapter
     * notified, never replaced by a new list.
     */
    private List<Object> mItems;
    private ServiceLocator mEvaluationSource;
    /**
     * Set while a full load is pending and cleared by showResults or onDestroy; loadEvaluations
     * and onItemClick both refuse to start work while it is set.
     */
    private AsyncTask<Void, Void, EvaluationResults> mLoadTask;
    /**
     * Row refreshes in flight; each removes itself in replaceItem, and all are cancelled on reload
     * or destroy.
     */
    private List<AsyncTask<Void, Void, EvaluationItem>> mRunningTasks = new ArrayList<>();

    private void loadEvaluations() {
        // A refresh request while a load is pending is ignored rather than queued.
        if (mLoadTask == null) {
            for (AsyncTask<Void, Void, EvaluationItem> task : mRunningTasks) {
                task.cancel(true);
            }
            mRunningTasks.clear();
            // Cancelled tasks never reach replaceItem, so the rows they dimmed are restored here.
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                mRecyclerView.getChildAt(i).setAlpha(1f);
            }
            // Fades the whole list and shows the spinner until showResults restores both.
            mRecyclerView.setAlpha(0.4f);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadTask = new EvaluationLoadTask(this).execute();
        }
    }

    private void dimItem(int position) {
        // Works only for a row that currently has a bound view holder; the dimming lives on the
        // view, not in the data.
        mRecyclerView.findViewHolderForAdapterPosition(position).itemView.setAlpha(0.4f);
    }

    private void replaceItem(int position, ItemRefreshTask task, EvaluationItem item) {
        // Removed even when item is null, so the list keeps only tasks that are still pending.
        mRunningTasks.remove(task);
        if (item != null) {
            mItems.set(position, item);
            // Only this one row is rebound, leaving headers and other rows untouched.
            mRecyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    private void showResults(EvaluationResults results) {
        // Cleared first so taps are accepted again and the refresh menu can start a new load.
        mLoadTask = null;
        if (!isDestroyed()) {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setAlpha(1f);
            mItems.clear();
            // Example: 2 tips, 1 failure and 3 probes give nine entries, with headers at positions
            // 0, 3 and 5.
            mItems.add(new HeaderItem("Tips that were successful"));
            mItems.addAll(results.successes);
            mItems.add(new HeaderItem("Tips that failed"));
            mItems.addAll(results.failures);
            mItems.add(new HeaderItem("Probe evaluations"));
            mItems.addAll(results.probes);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Joins a list of failure strings with newlines.
     *
     * @param failures the failures to join
     * @return a string containing all failure strings concatenated with {@code \n} between them
     */
    private static String joinTexts(List<MessageEvaluator.Evaluation.Failure> failures) {
        // Each failure contributes its detail, or its category when detail is null, with a newline
        // only between entries; two failures give "first\nsecond" with nothing trailing, and an
        // empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < failures.size(); i++) {
            MessageEvaluator.Evaluation.Failure failure = failures.get(i);
            if (failure.detail != null) {
                sb.append(failure.detail);
            } else {
                sb.append(failure.category);
            }
            if (i + 1 < failures.size()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void onItemClick(EvaluationItem item) {
        // indexOf uses equals, which EvaluationItem does not override, so only the exact tapped
        // object matches; a row replaced since the tap gives -1 and the tap is ignored.
        int position = mItems.indexOf(item);
        if (position != -1 && mLoadTask == null) {
            // Runs on the thread pool so several rows can refresh at once instead of queuing
            // behind each other on the default serial executor.
            mRunningTasks.add(new ItemRefreshTask(this, item, position)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_evaluations_layout);
        mProgressBar = findViewById(R.id.progress_bar);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(R.string.evaluation_activity_subtitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set up the recycler view
        mItems = new ArrayList<>();
        mRecyclerView = findViewById(R.id.failed_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new DebugEvaluationsAdapter(mItems, this));

        // set up the additional classes needed to run the evaluations
        mEvaluationSource = new ServiceRegistry(new AppContextHolder(this));

        // Must come after mEvaluationSource is assigned, because the load task's constructor
        // copies it.
        loadEvaluations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background threads, and cancelled tasks skip onPostExecute,
        // so no late result reaches the destroyed views.
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        for (AsyncTask<Void, Void, EvaluationItem> task : mRunningTasks) {
            task.cancel(true);
        }
        mRunningTasks.clear();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                loadEvaluations();
                break;
        }
        // Refresh reloads everything, but the call still falls through to super, which dispatches
        // to onOptionsItemSelected where the home button is handled.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = false;
        }
        return handled;
    }

}
