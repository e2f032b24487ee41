/*
 * Marks one inbox tip as read in the history table on a background thread, then reports the
 * dismissal to a callback on the main thread. The row view and callback are held weakly, so a
 * pending task does not keep them alive. The database write happens whether or not they survive.
 */
package com.velnenor.assist.app.ui.inbox.tasks;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.app.ui.inbox.InboxItem;
import com.velnenor.assist.core.database.HistoryTable;

import java.lang.ref.WeakReference;

public class DismissTipTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<View> viewRef;
    private final WeakReference<DismissCallback> callbackRef;
    private final InboxItem tip;
    private final ContentResolver resolver;

    public DismissTipTask(InboxItem tip, ContentResolver resolver,
                          View row, DismissCallback callback) {
        this.tip = tip;
        this.resolver = resolver;
        viewRef = new WeakReference<>(row);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HistoryTable table = new HistoryTable(resolver);
        table.markRead(tip.id);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        View view = viewRef.get();
        DismissCallback callback = callbackRef.get();
        // By this point the tip is already marked read. Only the UI notification is skipped when
        // the row or screen is gone or destroyed.
        if (view == null || callback == null || callback.isDestroyed()) {
            return;
        }
        callback.onDismissed(tip, view);
    }

    public interface DismissCallback extends Destroyable {
        void onDismissed(InboxItem tip, View view);
    }
}
