/*
 * Loader callbacks that query the history table through a CursorLoader and pass the entries read
 * from each finished cursor to a listener.
 */
package com.velnenor.assist.app.ui.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.util.HistoryEntryReader;
import com.velnenor.assist.provider.ProcessContract;

import java.util.List;

public class TipCursorCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final static Uri ARG_URI_PLACEHOLDER = ProcessContract.HistoryTable.uri;

    private final Context context;
    private final TipsListener listener;

    public TipCursorCallbacks(Context context, TipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order is given, so all columns of all rows are loaded.
        // The loader id and args are ignored.
        CursorLoader loader = new CursorLoader(context, ARG_URI_PLACEHOLDER, null, null, null, null);
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Setting the history table URI as the notification URI lets the loader reload when a
        // change is notified on it. A null cursor never reaches the listener.
        if (data != null) {
            data.setNotificationUri(context.getContentResolver(), ProcessContract.HistoryTable.uri);
            List<HistoryEntry> historyEntries = HistoryEntryReader.readEntries(data);
            listener.onTipsLoaded(historyEntries);
        }
    }

    public interface TipsListener {
        void onTipsLoaded(List<HistoryEntry> entries);
    }
}
