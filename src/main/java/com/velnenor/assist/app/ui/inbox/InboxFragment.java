/*
 * Shows the tip history in a vertical list and hands clicks to the host activity. onAttach
 * requires the activity to implement OnItemClickListener. onViewCreated builds an InboxAdapter
 * with that activity listener and starts loader 0, whose TipCursorCallbacks deliver results to
 * onTipsLoaded. Each delivery sorts a copy of the entries, drops dismissed or day-old reminders,
 * and replaces the adapter's list.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.app.ui.main.TipCursorCallbacks;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.Tip.TipType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Displays the read and un-read tips for the user.
 */
public class InboxFragment extends Fragment implements OnItemClickListener,
                                                       TipCursorCallbacks.TipsListener {
    private OnItemClickListener listener;
    private InboxAdapter adapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assist_inbox_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time with
            // IllegalStateException rather than on the first click.
            listener = (OnItemClickListener) context;
        } catch (ClassCastException e) {
            String message = context.getClass().getSimpleName() + " does not implement InboxListener";
            throw new IllegalStateException(message);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onAttach runs before onViewCreated, so listener is already set here; the adapter calls
        // the activity directly, not this fragment.
        adapter = new InboxAdapter(listener);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        TipCursorCallbacks callbacks = new TipCursorCallbacks(getActivity(), this);
        // initLoader with id 0 reuses an existing loader, for example after a configuration
        // change, instead of starting a new one.
        getLoaderManager().initLoader(0, null, callbacks);
    }

    @Override
    public void onItemClicked(HistoryEntry entry) {
        listener.onItemClicked(entry);
    }

    @Override
    public void onTipsLoaded(List<HistoryEntry> items) {
        // Sorting a copy leaves the list passed by the loader unchanged.
        List<HistoryEntry> entryList = new ArrayList<>(items);
        // Reminders go after all other types; entries of the same type are ordered by timestamp.
        entryList.sort(new Comparator() {
            public int compareEntries(HistoryEntry e1, HistoryEntry e2) {
                TipType type1 = e1.message.getType();
                TipType type2 = e2.message.getType();
                long timestamp1 = e1.timestamp;
                long timestamp2 = e2.timestamp;

                int typeCompare = type1 == type2
                        ? 0
                        : type1 == TipType.REMINDER ? 1 : -1;

                // Within one type, earlier timestamps come first; for example, 100 against 200
                // gives -1.
                return typeCompare == 0
                        ? timestamp1 == timestamp2
                            ? 0
                            : timestamp1 <= timestamp2 ? -1 : 1
                        : typeCompare;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((HistoryEntry) o1, (HistoryEntry) o2);
            }
        });
        // Dismissed reminders and reminders older than a day are not shown.
        List<HistoryEntry> unexpiredEntries = new ArrayList<>();
        for (HistoryEntry entry : entryList) {
            boolean dismissed = entry.dismissed;
            long timestamp = entry.timestamp;
            TipType type = entry.message.getType();
            if (TipType.REMINDER == type) {
                // Example: a reminder 25 hours old exceeds 24 times HOUR_MILLIS and is skipped,
                // while one 23 hours old is kept unless it was dismissed.
                if (dismissed || TimeUtils.nowMillis() - timestamp > TimeUtils.HOUR_MILLIS * 24L) {
                    continue;
                }
            }
            unexpiredEntries.add(entry);
        }

        // The adapter only receives a new list reference, so the notify call is what redraws the
        // rows.
        adapter.setItems(unexpiredEntries);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference when the fragment detaches.
        listener = null;
    }
}
