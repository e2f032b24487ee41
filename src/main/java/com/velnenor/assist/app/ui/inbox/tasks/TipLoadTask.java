/*
 * Loads the tip-type entries from the history table on a background thread and turns each into an
 * inbox item. It bundles them with the tip-related settings into one LoadResult for a callback on
 * the main thread. queryTips does the cursor work and doInBackground adds the CtaDetector,
 * tips-enabled and Play Store checks. onPostExecute delivers the result only while the weakly held
 * callback is alive and not destroyed.
 */
package com.velnenor.assist.app.ui.inbox.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.app.ui.inbox.InboxItem;
import com.velnenor.assist.app.ui.inbox.InboxItemFactory;
import com.velnenor.assist.app.util.PlayStore;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.resources.Tip.TipType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipLoadTask extends AsyncTask<Void, Void, TipLoadTask.LoadResult> {

    private final WeakReference<LoadCallback> callbackRef;
    private final AppContextHolder provider;
    private final ServiceLocator source;

    public TipLoadTask(ServiceLocator source, AppContextHolder provider, LoadCallback callback) {
        this.source = source;
        this.provider = provider;
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected LoadResult doInBackground(Void... params) {
        // Returns before touching the database if the callback is already collected. A cleared
        // weak reference stays cleared, so onPostExecute also finds it null and the null result
        // never reaches onTipsLoaded.
        LoadCallback callback = callbackRef.get();
        if (callback == null) {
            return null;
        }

        Context context = provider.appContext;
        KeyValueTable table = new KeyValueTable(context.getContentResolver());
        HistoryTable historyTable = new HistoryTable(context.getContentResolver());

        List<InboxItem> inboxItems = queryTips(context, historyTable);

        // Counted after queryTips drops duplicates, so it equals the size of the returned list.
        int tipCount = inboxItems.size();
        boolean ctaInstalled = CtaDetector.isCtaInstalled(context);
        boolean tipsEnabled = KeyValueTable.TipsSettings.isTipsEnabled(table, context);
        boolean isPlayStoreCompatible = PlayStore.isCompatible(table);
        return new LoadResult(inboxItems, tipCount, ctaInstalled,
                tipsEnabled, isPlayStoreCompatible);
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        LoadCallback callback = callbackRef.get();
        if (callback == null || callback.isDestroyed()) {
            return;
        }
        callback.onTipsLoaded(result);
    }

    private List<InboxItem> queryTips(Context context, HistoryTable historyTable) {
        ArrayList<InboxItem> inboxItems = new ArrayList<>();
        String selection = "type=" + TipType.TIP.value;
        // try-with-resources closes the cursor on every exit, including when a missing column
        // throws. A null cursor is skipped and yields an empty list.
        try (Cursor c = historyTable.queryHistory(null, selection, null)) {
            if (c != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if any of these columns is
                // absent, which fails the whole load.
                int idColumnIndex = c.getColumnIndexOrThrow("_id");
                int nameColumnIndex = c.getColumnIndexOrThrow("name");
                int configColumnIndex = c.getColumnIndexOrThrow("config");
                int messageTimeColumnIndex = c.getColumnIndexOrThrow(
                        "message_timestamp");
                int historyTimeColumnIndex = c.getColumnIndexOrThrow(
                        "history_timestamp");
                int readColumnIndex = c.getColumnIndexOrThrow("read");
                inboxItems.ensureCapacity(c.getCount());
                while (c.moveToNext()) {
                    long tipId = c.getLong(idColumnIndex);
                    String name = c.getString(nameColumnIndex);
                    String config = c.isNull(configColumnIndex) ? null
                            : c.getString(configColumnIndex);
                    long messageTimestamp = c.getLong(messageTimeColumnIndex);
                    long historyTimestamp = c.getLong(historyTimeColumnIndex);
                    // Only a stored 1 counts as read; any other integer means unread.
                    boolean isRead = c.getInt(readColumnIndex) == 1;
                    Tip tip = EvaluationItemFactory.createItem(name, messageTimestamp, config);
                    // Rows the factory cannot build come back null and are skipped, as are parsed
                    // items whose type is not a tip, even though the query already filtered by
                    // type.
                    if (tip != null && tip.getType() == TipType.TIP) {
                        InboxItem inboxItem = InboxItemFactory.create(source, context, tip, tipId,
                                historyTimestamp, isRead);
                        // Drops items equal to one already collected, judged by InboxItem's
                        // equals. contains scans the list, so this step grows quadratically with
                        // the row count.
                        if (!inboxItems.contains(inboxItem)) {
                            inboxItems.add(inboxItem);
                        }
                    }
                }
            }
        }
        // The callback receives a read-only view of the list.
        return Collections.unmodifiableList(inboxItems);
    }

    public interface LoadCallback extends Destroyable {
        void onTipsLoaded(LoadResult tips);
    }

    /**
     * Immutable snapshot handed to onTipsLoaded: the tips, their count, whether CtaDetector found
     * its app installed, whether tips are enabled and whether the Play Store check passed.
     */
    public static class LoadResult {
        public final List<InboxItem> tips;
        public final int tipCount;
        public final boolean ctaInstalled;
        public final boolean tipsEnabled;
        public final boolean playStoreCompatible;

        public LoadResult(List<InboxItem> tips, int tipCount, boolean ctaInstalled,
                          boolean tipsEnabled, boolean playStoreCompatible) {
            this.tips = tips;
            this.tipCount = tipCount;
            this.ctaInstalled = ctaInstalled;
            this.tipsEnabled = tipsEnabled;
            this.playStoreCompatible = playStoreCompatible;
        }
    }
}
