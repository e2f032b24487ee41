/*
 * Shows introduction progress as finished cards out of all cards, and hands taps to an interaction
 * listener. updateStatus formats counts cached in default shared preferences, so the constructor
 * can show the last known progress at once. restartTask runs LoadIntroTask, which counts the cards
 * in the background, rewrites that cache and sets the freshly formatted status on the main thread.
 * Both paths end by notifying the refresh listener.
 */
package com.velnenor.gettoknowit.settingsentry.entries;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.gettoknowit.AppResources.ColorRes;
import com.velnenor.gettoknowit.AppResources.IdRes;
import com.velnenor.gettoknowit.AppResources.StringRes;
import com.velnenor.gettoknowit.animation.CardManagerFactory;
import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.settingsentry.EntryFragment.EntryRefreshListener;
import com.velnenor.gettoknowit.settingsentry.EntryFragment.InteractionListener;
import com.velnenor.gettoknowit.utils.PhoneType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The Assist introduction's settings entry.
 */
public class IntroductionEntry extends SettingsEntry
        implements SettingsEntry.TaskControl, SettingsEntry.StatusListener {
    /**
     * Held weakly, so a tap after the listener has been collected does nothing.
     */
    private final WeakReference<InteractionListener> mEntryRef;
    private LoadIntroTask mIntroTask;

    /**
     * Constructs an IntroductionEntry.
     *
     * @param activity the current activity
     * @param entryListener a listener for this entry
     * @param refreshListener a listener for refresh requests
     */
    public IntroductionEntry(Activity activity,
            InteractionListener entryListener, EntryRefreshListener refreshListener) {
        super(activity, ColorRes.introduction_entry_color, IdRes.introduction_background,
                StringRes.entry_introduction_title, refreshListener);
        mEntryRef = new WeakReference<>(entryListener);
        updateStatus();
    }

    @Override
    public void cancelTask() {
        if (mIntroTask != null && mIntroTask.getStatus() != AsyncTask.Status.FINISHED) {
            mIntroTask.cancel(true);
        }
        // Cleared even when the task had already finished, so restartTask always begins from a
        // null reference.
        mIntroTask = null;
    }

    @Override
    public void updateStatus() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity);
        // Without a cached count from an earlier load the status is left as it was, but the
        // listener below is still notified.
        if (sharedPreferences.contains("cached_introduction_item_count")) {
            int count = sharedPreferences.getInt("cached_introduction_item_count", 0);
            int progress = sharedPreferences.getInt("cached_introduction_progress", 0);
            // Arguments are progress then count, the same order loadStatus uses: 3 of 4 cards done
            // gives (3, 4).
            setStatus(activity.getResources().getString(StringRes.entry_assist_introduction_status,
                    progress, count));
        }

        final EntryRefreshListener listener = getListener();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void performAction() {
        InteractionListener listener = mEntryRef.get();
        if (listener != null) {
            listener.onEntryRequested();
        }
    }

    @Override
    public void restartTask() {
        // Cancelling first keeps one load in flight, and a cancelled task skips onPostExecute, so
        // an older load cannot overwrite a newer status.
        cancelTask();
        Activity activity = getActivity();
        if (activity != null) {
            mIntroTask = new LoadIntroTask(activity, this);
            mIntroTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static class LoadIntroTask extends AsyncTask<Void, Void, String> {
        private final AppContextHolder mHelper;
        private final IntroductionEntry mEntry;

        LoadIntroTask(Context context, IntroductionEntry entry) {
            super();
            mHelper = new AppContextHolder(context);
            mEntry = entry;
        }

        @Override
        protected String doInBackground(Void... params) {
            return loadStatus(params);
        }

        @Override
        protected void onPostExecute(String statusText) {
            applyStatus(statusText);
        }

        protected String loadStatus(Void... params) {
            Context context = mHelper.appContext;
            PhoneType replacedPhone = PhoneType.getPreviousPhone(context);
            // With no recorded previous phone, the card set for OTHER is used.
            if (replacedPhone == null) {
                replacedPhone = PhoneType.OTHER;
            }
            List<Card> cards = CardManagerFactory.create(context, replacedPhone, false).getCards();
            int numCards = cards.size();
            int numDone = 0;
            for (Card card : cards) {
                // Counts cards whose isDone is true: five cards with two done give numDone 2 and
                // numCards 5.
                numDone = (card.isDone() ? numDone + 1 : numDone);
            }
            // The counts are cached before formatting, so a later updateStatus can show them even
            // if resources are unavailable here.
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("cached_introduction_item_count", numCards)
                    .putInt("cached_introduction_progress", numDone)
                    .apply();
            Resources resources = context.getResources();
            if (resources == null) {
                // applyStatus sets this empty string as the status rather than keeping the
                // previous text.
                return "";
            }
            return resources.getString(StringRes.entry_assist_introduction_status, numDone,
                    numCards);
        }

        protected void applyStatus(String result) {
            // Runs on the main thread only for a load that was not cancelled; the listener is told
            // to refresh once the status is set.
            mEntry.setStatus(result);
            final EntryRefreshListener listener = mEntry.getListener();
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }
}
