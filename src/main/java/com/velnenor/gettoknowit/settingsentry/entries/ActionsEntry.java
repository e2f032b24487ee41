/*
 * Shows counts of available and enabled actions as this entry's status and opens the separate
 * settings app when tapped. restartTask runs LoadActionsTask on the thread pool. In the background
 * it reads one row of counts from the content provider and caches them in default shared
 * preferences. On the main thread it formats them into the status and notifies the refresh
 * listener. cancelTask and restartTask both drop the current task before anything new is started.
 */
package com.velnenor.gettoknowit.settingsentry.entries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.gettoknowit.AppResources.ColorRes;
import com.velnenor.gettoknowit.AppResources.IdRes;
import com.velnenor.gettoknowit.AppResources.StringRes;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.settingsentry.EntryFragment.EntryRefreshListener;
import com.velnenor.getset.suggest.SuggestContract;

/**
 * Settings entry for managing "Xperia Actions".
 */
public class ActionsEntry extends SettingsEntry
        implements SettingsEntry.TaskControl {
    /**
     * Replaced by restartTask and set to null by cancelTask, so it can be null between those
     * calls.
     */
    private LoadActionsTask mRefreshTask;

    /**
     * Constructs an ActionsEntry.
     *
     * @param activity the current activity
     * @param listener the listener for refreshing this entry
     */
    public ActionsEntry(Activity activity, EntryRefreshListener listener) {
        super(activity, ColorRes.assist_entry_color, IdRes.actions_background,
                StringRes.entry_actions_title, listener);
        // Created but not started here; counts are only loaded once restartTask starts a fresh
        // task in its place.
        mRefreshTask = new LoadActionsTask(activity, this);
    }

    private Intent settingsIntent() {
        final Intent intent = new Intent();
        intent.setAction("com.velnenor.getset.MainActivity");
        intent.setClassName("com.velnenor.getset", "com.velnenor.getset.MainActivity");
        // performAction starts this intent from the application context, which is not an activity,
        // so the new-task flag is needed for the launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void cancelTask() {
        if (mRefreshTask != null && !mRefreshTask.isCancelled()) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
    }

    @Override
    public void performAction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            // Any launch failure, such as the target app being absent, is swallowed, so the tap
            // just does nothing.
            activity.getApplicationContext().startActivity(settingsIntent());
        } catch (Exception e) {
            // Ignored.
        }
    }

    @Override
    public void restartTask() {
        if (mRefreshTask != null && !mRefreshTask.isCancelled()) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
        Activity activity = getActivity();
        if (activity != null) {
            mRefreshTask = new LoadActionsTask(activity, this);
            // The thread pool lets this load run alongside other work instead of queuing on
            // AsyncTask's serial executor.
            mRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static class LoadActionsTask extends AsyncTask<Void, Void, Pair<Integer, Integer>> {
        private final AppContextHolder mHelper;
        /**
         * Strong reference for the task's lifetime; the activity is still reached only through the
         * entry's weak reference.
         */
        private final ActionsEntry mEntry;

        LoadActionsTask(Context app, ActionsEntry entry) {
            super();
            mHelper = new AppContextHolder(app);
            mEntry = entry;
        }

        @Override
        protected Pair<Integer, Integer> doInBackground(Void... params) {
            return queryCounts(params);
        }

        @Override
        protected void onPostExecute(Pair<Integer, Integer> actionCounts) {
            onCountsLoaded(actionCounts);
        }

        protected Pair<Integer, Integer> queryCounts(Void... params) {
            Context context = mHelper.appContext;
            Cursor cursor = null;
            int numAvailableActions = 0;
            int numEnabledActions = 0;
            try {
                cursor = context.getContentResolver().query(
                        SuggestContract.Actions.ACTIONS_URI,
                        null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; a null or empty cursor leaves both counts at 0.
                    if (cursor.moveToNext()) {
                        numAvailableActions =
                                cursor.getInt(cursor.getColumnIndex("available_count"));
                        numEnabledActions =
                                cursor.getInt(cursor.getColumnIndex("enabled_count"));
                    }
                }
            } catch (Exception e) {
                // A missing column makes getColumnIndex return -1 and getInt throw, landing here;
                // a count already read keeps its value and the other stays 0.
                DebugLog.logException("Xperia Actions provider threw an exception.", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The counts are cached even after a failed query, so zeros then overwrite earlier
            // cached values.
            editor.putInt("actions_avail_count", numAvailableActions);
            editor.putInt("actions_enabled_count", numEnabledActions);
            editor.apply();
            // Ordered enabled first, available second: 3 enabled of 5 available gives (3, 5),
            // which onCountsLoaded passes to the status format in that order.
            return new Pair<>(numEnabledActions, numAvailableActions);
        }

        protected void onCountsLoaded(Pair<Integer, Integer> stringValues) {
            Activity activity = mEntry.getActivity();
            // Zero available actions, a cleared activity reference or a destroyed activity clear
            // the status instead of showing counts.
            if (stringValues.second == 0 || activity == null || activity.isDestroyed()){
                mEntry.setStatus(null);
            } else {
                Resources resources = activity.getResources();
                if (resources != null) {
                    String summaryString = resources
                            .getString(StringRes.entry_actions_status, stringValues.first, stringValues.second);
                    mEntry.setStatus(summaryString);

                }
            }
            // Notified on every path, including when the status was cleared.
            EntryRefreshListener listener = mEntry.getListener();
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }
}
