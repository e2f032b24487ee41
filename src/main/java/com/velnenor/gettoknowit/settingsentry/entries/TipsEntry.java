/*
 * Shows how many tips are recorded, opens the tips inbox when tapped and turns the tips setting on
 * or off. mEnabled mirrors that setting. updateStatus loads it, with the tip count, from default
 * shared preferences. toggle, turnOff and the confirmation dialog change it and start ToggleTask
 * to write it to the key-value table. RefreshTipsTask reads the setting and counts tip rows in the
 * history table in the background, caches both in shared preferences, then calls updateStatus, so
 * after a refresh both status and mEnabled come from that cache.
 */
package com.velnenor.gettoknowit.settingsentry.entries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.KeyValueTable.TipsSettings;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.resources.Tip.TipType;
import com.velnenor.gettoknowit.AppResources.ColorRes;
import com.velnenor.gettoknowit.AppResources.IdRes;
import com.velnenor.gettoknowit.AppResources.StringRes;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.settingsentry.EntryFragment.EntryRefreshListener;

import java.lang.ref.WeakReference;

/**
 * Settings entry for managing "Xperia Tips".
 */
public class TipsEntry extends SettingsEntry
        implements SettingsEntry.TaskControl, SettingsEntry.StatusListener {
    /**
     * Separate context used by toggle and hasInnerToggle, held weakly like the activity.
     */
    private final WeakReference<Context> mContextRef;
    private RefreshTipsTask mRefreshTask;
    private ToggleTask mToggleTask;
    /**
     * Starts false until updateStatus finds a cached state. It is changed before the toggle task
     * writes the stored setting, so it can briefly lead that value.
     */
    private boolean mEnabled;

    /**
     * Constructs a TipsEntry.
     *
     * @param activity the current activity
     * @param refreshListener the listener for refreshing
     * @param context a context for getting tips
     */
    public TipsEntry(Activity activity, EntryRefreshListener refreshListener, Context context) {
        super(activity, ColorRes.tips_entry_color, IdRes.tips_background, StringRes.entry_tips_title,
                refreshListener);
        mContextRef = new WeakReference<>(context);
        updateStatus();
    }

    private String statusText(Resources resources, int tipsCount) {
        // Picks the form by count: 0 gives the no-tips text, 1 the singular text, and 7 passes "7"
        // into the plural format.
        if (tipsCount == 0) {
            return resources.getString(StringRes.entry_tips_no_status);
        } else if (tipsCount == 1) {
            return resources.getString(StringRes.entry_tips_status_one);
        } else {
            return resources.getString(StringRes.entry_tips_status_many,
                    Integer.toString(tipsCount));
        }
    }

    private void showConfirmDialog(final Context context) {
        // Shared by both buttons; the dialog is not cancelable, so it closes through one of them.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mEnabled = true;
                        startToggle();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        mEnabled = false;
                        startToggle();
                        break;
                    default:
                        break;
                }
                // Notified right after mEnabled changes and before the toggle task has written
                // anything, so a refresh already sees the new value.
                EntryRefreshListener refreshListener = getListener();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        };
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(IdRes.launcher_icn)
                .setCancelable(false)
                .setTitle(resources.getText(StringRes.cta_dialogue_head))
                .setMessage(resources.getText(StringRes.entry_data_disclaimer))
                .setPositiveButton(resources.getString(StringRes.cta_dialogue_pos), listener)
                .setNegativeButton(resources.getString(StringRes.cta_dialogue_neg), listener);
        builder.show();
    }

    private void loadStatus() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity);
        if (sharedPreferences == null) {
            return;
        }
        // The status is only set from a cached count; without one the previous status stays, but
        // the listener is still notified.
        if (sharedPreferences.contains("cached_tips_progress")) {
            int tips = sharedPreferences.getInt("cached_tips_progress", 0);
            setStatus(statusText(activity.getResources(), tips));
        }
        EntryRefreshListener listener = getListener();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startToggle() {
        // Cancelling a running earlier toggle means only the latest one reaches onToggleResult,
        // since cancelled tasks skip onPostExecute.
        if (mToggleTask != null && !mToggleTask.isCancelled()) {
            mToggleTask.cancel(true);
        }
        Activity activity = getActivity();
        if (activity != null) {
            mToggleTask = new ToggleTask(activity, this);
            // Passes a snapshot of mEnabled, so later flips do not change what this task writes;
            // execute uses AsyncTask's serial executor, unlike the refresh task.
            mToggleTask.execute(mEnabled);
        }
    }

    @Override
    public void cancelTask() {
        // Only tasks still pending or running are cancelled; both references are cleared either
        // way.
        if (mRefreshTask != null && !mRefreshTask.isCancelled()
                && mRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRefreshTask.cancel(true);
        }
        if (mToggleTask != null && !mToggleTask.isCancelled()
                && mToggleTask.getStatus() != AsyncTask.Status.FINISHED) {
            mToggleTask.cancel(true);
        }
        mRefreshTask = null;
        mToggleTask = null;
    }

    @Override
    public void updateStatus() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default true never applies because of the contains check; with no cached state
        // mEnabled keeps its current value.
        if (sharedPreferences != null && sharedPreferences.contains("cached_tips_state")) {
            mEnabled = sharedPreferences.getBoolean("cached_tips_state", true);
        }
        loadStatus();
    }

    @Override
    public void performAction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        // Taps do nothing when CtaDetector.isCtaOnly is true, or when isCtaInstalled is true and
        // tips are off.
        if (CtaDetector.isCtaOnly(context)) {
            return;
        }
        if (CtaDetector.isCtaInstalled(context) && !mEnabled) {
            return;
        }
        try {
            Intent intent = new Intent("com.velnenor.getmore.inbox");
            // Started from the application context, so the new-task flag is needed; a failed
            // launch is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }

    @Override
    public void restartTask() {
        // The reference is nulled only when a task is cancelled here; it is overwritten below
        // whenever an activity is present.
        if (mRefreshTask != null && !mRefreshTask.isCancelled()
                && mRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
        Activity activity = getActivity();
        if (activity != null) {
            mRefreshTask = new RefreshTipsTask(activity, this);
            // Running on the thread pool keeps this query from waiting behind toggle tasks on the
            // serial executor.
            mRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Turns off the Application's Inner Tips.
     */
    public void turnOff() {
        // Starts a toggle even when mEnabled was already false; if the stored setting is already
        // off, ToggleTask writes nothing and skips the refresh.
        mEnabled = false;
        startToggle();
    }

    /**
     * Gets this item's status.
     *
     * @return On, or off.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Turns Tips either on or off, depending on its former state.
     */
    public void toggle() {
        final Context context = mContextRef.get();
        if (context == null) {
            return;
        }
        // Here the dialog sets mEnabled from the user's choice instead of flipping it, and no
        // toggle starts until a button is pressed.
        if (CtaDetector.isCtaOnly(context)) {
            showConfirmDialog(context);
        } else {
            mEnabled = !mEnabled;
            startToggle();
        }
    }

    /**
     * Gets whether the tips app has its own toggle, in which case this entry offers none.
     *
     * @return true if the tips app has its own toggle, else false
     */
    public boolean hasInnerToggle() {
        // True only when the feature check passes and CtaDetector.isCtaInstalled is false; both
        // calls use whatever the weak context reference currently holds.
        return DependencyChecker.isFeatureValid(
                mContextRef.get(), DependencyFeature.XPERIA_TIPS_INNER_TOGGLE)
                && !CtaDetector.isCtaInstalled(mContextRef.get());
    }

    /**
     * Task that queries the History table to update the progress.
     */
    private static class RefreshTipsTask extends AsyncTask<Void, Void, Boolean> {
        private final AppContextHolder mHelper;
        private final TipsEntry mEntry;

        RefreshTipsTask(Context context, TipsEntry entry) {
            super();
            mHelper = new AppContextHolder(context);
            mEntry = entry;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return queryState(params);
        }

        @Override
        protected void onPostExecute(Boolean resultOk) {
            onStateQueried(resultOk);
        }

        protected Boolean queryState(Void... params) {
            Context context = mHelper.appContext;
            boolean enabled;
            int numTips = 0;
            KeyValueTable kvs = new KeyValueTable(context.getContentResolver());
            enabled = TipsSettings.isTipsEnabled(kvs, context);
            HistoryTable ht = new HistoryTable(context.getContentResolver());
            // Counts the tips in the history table.
            String selection = "type=" + TipType.TIP.value;
            // The selection keeps only tip-type rows, and COUNT(name) counts those with a non-null
            // name; the result is aliased to count for the read below.
            Cursor cursor = null;
            try {
                cursor = ht.queryHistory(new String[] { "COUNT(name) as count" }, selection, null);
                // A null or empty cursor, or an exception, leaves numTips at 0, and that 0 is
                // still cached below.
                if (cursor != null && cursor.moveToFirst()) {
                    numTips = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } catch (Exception e) {
                DebugLog.logException("History table threw an exception.", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply updates the in-memory preferences at once, so updateStatus sees these values
            // when onStateQueried runs on the main thread.
            editor.putInt("cached_tips_progress", numTips)
                    .putBoolean("cached_tips_state", enabled)
                    .apply();
            // Always TRUE, so onStateQueried always refreshes; a failed query shows up only as a
            // zero count.
            return Boolean.TRUE;
        }

        protected void onStateQueried(Boolean result) {
            if (result) {
                // Re-reads the cache, which resets mEnabled and the status and notifies the
                // listener.
                mEntry.updateStatus();
            }
        }
    }

    private static class ToggleTask extends AsyncTask<Boolean, Void, Boolean> {
        private final AppContextHolder mHelper;
        private final TipsEntry mEntry;

        ToggleTask(Context context, TipsEntry entry) {
            super();
            mHelper = new AppContextHolder(context);
            mEntry = entry;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return applyToggle(params);
        }

        @Override
        protected void onPostExecute(Boolean state) {
            onToggleResult(state);
        }

        protected Boolean applyToggle(Boolean... params) {
            boolean shouldUpdate = false;
            Context context = mHelper.appContext;
            // Unboxes the single argument from startToggle, which passes the boxed mEnabled.
            boolean isOn = params[0];
            KeyValueTable kvt = new KeyValueTable(context.getContentResolver());
            // Writes only when the stored setting differs from the request: asking for on while it
            // is stored off turns it on and sets shouldUpdate to true.
            if (isOn) {
                if (!TipsSettings.isTipsEnabled(kvt, context)) {
                    TipsSettings.setTipsEnabled(kvt, true);
                    shouldUpdate = true;
                }
            } else {
                if (TipsSettings.isTipsEnabled(kvt, context)) {
                    TipsSettings.setTipsEnabled(kvt, false);
                    shouldUpdate = true;
                }
            }
            if (shouldUpdate) {
                // The cached state changes only together with a real change to the stored setting,
                // so it matches what RefreshTipsTask would read.
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean("cached_tips_state", params[0])
                        .apply();
            }
            return shouldUpdate;
        }

        protected void onToggleResult(Boolean result) {
            EntryRefreshListener listener = mEntry.getListener();
            // No refresh when the stored setting already matched the request or the listener is
            // gone; the status text is not touched here.
            if (listener == null || !result) {
                return;
            }
            listener.onRefresh();
        }
    }
}
