package com.velnenor.assist.app.ui.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.aa;
import android.support.v4.c.i;
import android.support.v4.c.l;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.util.HistoryEntryReader;
import com.velnenor.assist.provider.ProcessContract;

import java.util.List;

/**
 * Loader callbacks that read the History table and pass the parsed entries to the listener.
 */
public class TipCursorCallbacks implements aa.a_2<Cursor> {
    private final static Uri ARG_URI_PLACEHOLDER = ProcessContract.History.uri;

    private final Context context;
    private final TipsListener listener;

    public TipCursorCallbacks(Context context, TipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public l<Cursor> a(int id, Bundle args) {
        // id and args are ignored; every loader uses the History uri with all other arguments
        // null.
        i loader = new i(context, ARG_URI_PLACEHOLDER, null, null, null, null);
        return loader;
    }

    @Override
    public void a(l<Cursor> loader) {
    }

    @Override
    public void a(l<Cursor> loader, Cursor data) {
        // A null cursor is dropped without notifying the listener. The notification uri lets later
        // History changes be observed.
        if (data != null) {
            data.setNotificationUri(context.getContentResolver(), ProcessContract.History.uri);
            List<HistoryEntry> historyEntries = HistoryEntryReader.readEntries(data);
            listener.onTipsLoaded(historyEntries);
        }
    }

    public interface TipsListener {
        void onTipsLoaded(List<HistoryEntry> entries);
    }
}
