/*
 * Builds, off the main thread, the inbox items that pending tips would produce, each with the time
 * it would be released. doInBackground first loads the TIP history and the timing config for the
 * stored debug channel into fields. collectTips then runs the stored evaluators and spaces every
 * tip not yet handled by the delay period. The unmodifiable result goes to a weakly held
 * TipsListener on the main thread, unless that listener is gone or destroyed.
 */
package com.velnenor.assist.app.ui.debug;

import android.os.AsyncTask;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.delay.DelayCalculator;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.provider.probe.MessageTableHelper;
import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.app.ui.inbox.InboxItem;
import com.velnenor.assist.app.ui.inbox.InboxItemFactory;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

class LoadTipsTask extends AsyncTask<Void, Void, List<InboxItem>> {

    private static final String TAG = LoadTipsTask.class.getName();
    private final ServiceLocator serviceLocator;
    private final AppContextHolder appContext;
    private final WeakReference<TipsListener> listenerRef;
    /**
     * Filled in doInBackground before collectTips, which reads both; calling collectTips first
     * would meet nulls.
     */
    private EvaluationHistory evaluationState;
    private TimingConfig timingConfig;

    LoadTipsTask(ServiceLocator serviceLocator, AppContextHolder appContext, TipsListener listener) {
        this.serviceLocator = serviceLocator;
        this.appContext = appContext;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected List<InboxItem> doInBackground(Void... voids) {
        HistoryTable historyTable = new HistoryTable(appContext.appContext.getContentResolver());
        HistoryTableHelper historyHelper = new HistoryTableHelper(historyTable);
        evaluationState = historyHelper.queryByType(Tip.TipType.TIP);
        timingConfig = resolveTimingConfig();
        List<InboxItem> inboxTips = new ArrayList<>();
        try {
            // On interruption, the items added so far are still returned.
            collectTips(inboxTips);
        } catch (InterruptedException e) {
            Logger.warn(TAG, "Exception was thrown " + e.getMessage());
        }
        return Collections.unmodifiableList(inboxTips);
    }

    private void collectTips(List<InboxItem> inboxItems) throws InterruptedException {
        EvaluationRunner evaluationRunner = MessageTableHelper.loadEvaluators(appContext.appContext.getContentResolver());
        List<MessageEvaluator.Evaluation> evaluations = evaluationRunner.runEvaluators(serviceLocator, Collections.emptySet());

        // itemCount counts the first history entry as slot 1 when one exists, so new tips are
        // scheduled after it.
        int itemCount = 0;
        long initialTime;
        long period;
        EvaluationHistory.HistoryEntry firstEntry = evaluationState.getFirstEntry();
        if (firstEntry != null) {
            initialTime = firstEntry.timestamp;
            itemCount += 1;
        } else {
            initialTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        }
        // Spacing between slots, derived from the timing config and the history's per-state and
        // per-action counts.
        period = DelayCalculator.calculateDelay(timingConfig, evaluationState.countByState(), evaluationState.countByAction());

        for (MessageEvaluator.Evaluation evaluation: evaluations) {
            for (Tip tip: evaluation.messages) {
                // Tips already recorded as handled in the history take no slot.
                if (evaluationState.isHandled(tip)) {
                    continue;
                }
                ++itemCount;
                // Slot n falls at initialTime + (n - 1) * period. With a history entry at T and
                // period P, the first new tip gets T + P and the second T + 2P; with no history,
                // the first tip gets T itself.
                long timestamp = initialTime + (itemCount - 1) * period;
                if (period == 0) {
                    // With a zero period, all slots would share one time, so itemCount is added in
                    // milliseconds. Without history this gives T + 1, T + 2 and so on.
                    timestamp += itemCount;
                }
                boolean releasable = true;
                InboxItem item = InboxItemFactory.create(serviceLocator, appContext.appContext, tip, 0L, timestamp, releasable);

                inboxItems.add(item);
            }
        }
    }

    @Override
    protected void onPostExecute(List<InboxItem> inboxItems) {
        deliverTips(inboxItems);
    }

    protected void deliverTips(List<InboxItem> inboxItems) {
        TipsListener listener = listenerRef.get();
        // Results are dropped when the listener has been collected or reports itself destroyed.
        if (listener == null || listener.isDestroyed()) {
            return;
        }
        listener.onTipsLoaded(inboxItems);
    }

    private TimingConfig resolveTimingConfig() {
        KeyValueTable keyValStore = new KeyValueTable(appContext.appContext.getContentResolver());
        // The timing config follows the channel stored through the debug settings.
        BuildChannel channel = KeyValueTable.DebugSettings.getDebugAppProfile(keyValStore);
        return ConfigProvider.forChannel(channel);
    }

    interface TipsListener extends Destroyable {
        void onTipsLoaded(List<InboxItem> tips);
    }
}
