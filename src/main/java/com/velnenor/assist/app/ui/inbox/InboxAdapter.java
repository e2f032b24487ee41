/*
 * Binds HistoryEntry rows to view holders chosen by the message type: tips get the tip layout with
 * InfoItemViewHolder, and reminders get the reminder layout with ImageItemViewHolder. Each holder
 * binds its own entry and receives the listener for clicks. The whole list is replaced through
 * setItems, and stable ids come from each entry's id.
 */
package com.velnenor.assist.app.ui.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory.HistoryEntry;
import com.velnenor.assist.resources.Tip.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the inbox recycler view.
 */
public class InboxAdapter extends RecyclerView.Adapter {

    private List<HistoryEntry> items = new ArrayList<>();
    private final OnItemClickListener listener;

    /**
     * Creates an adapter that calls back on the given listener.
     */
    public InboxAdapter(OnItemClickListener listener) {
        this.listener = listener;
        // Stable ids let the RecyclerView match rows by entry id across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the numeric value of the message type. createItemViewHolder maps it
        // back with TipType.fromValue, so the two must stay in step.
        return items.get(position).message.getType().value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseItemViewHolder) holder, position);
    }

    public void bindViewHolder(BaseItemViewHolder holder, int position) {
        HistoryEntry entry = items.get(position);
        holder.bind(entry, listener);
    }

    public void setItems(List<HistoryEntry> items) {
        // Replaces the list reference without notifying, so callers such as InboxFragment must
        // call notifyDataSetChanged afterwards.
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TipType type = TipType.fromValue(viewType);

        // A value with no TipType fails with IllegalStateException; a known type other than TIP or
        // REMINDER reaches the default branch and fails with IllegalArgumentException.
        if (type == null) {
            throw new IllegalStateException("Could not convert to Type " + viewType);
        }

        switch (type) {
            case TIP:
                View infoView = inflater.inflate(R.layout.assist_inbox_item_tip, parent, false);
                viewHolder = new InfoItemViewHolder(infoView);
                break;
            case REMINDER:
                View imageView = inflater.inflate(R.layout.assist_inbox_item_reminder, parent,
                                                  false);
                viewHolder = new ImageItemViewHolder(imageView);
                break;
            default:
                throw new IllegalArgumentException("No view holder for " + type);
        }

        return viewHolder;
    }
}
