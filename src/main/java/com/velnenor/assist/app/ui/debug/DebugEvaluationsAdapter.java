/*
 * Feeds a RecyclerView from a mixed list in which EvaluationItem entries become cards and every
 * other entry becomes a section header. getItemViewType sorts each position into type 0 or 1, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then reads the same list entry
 * again, casts it and fills the row. Taps on a card's update icon come back through this adapter's
 * onClick, which reads the item from the view's tag and passes it to the EvaluationClickListener
 * given at construction.
 */
package com.velnenor.assist.app.ui.debug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;

import java.util.List;

class DebugEvaluationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Receives the evaluation whose update icon was tapped; the adapter calls it from onClick.
     */
    interface EvaluationClickListener {
        void onItemClick(DebugEvaluationsActivity.EvaluationItem item);
    }

    /**
     * Holds the views of one card row so that binding does not search the layout again on each
     * reuse.
     */
    private static class EvaluationCardViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView reasonView;
        final ImageView iconView;
        final View updateIconHolder;
        final View releasableDot;
        final View cloudDot;

        EvaluationCardViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            reasonView = v.findViewById(R.id.reason);
            iconView = v.findViewById(R.id.imageView);
            updateIconHolder = v.findViewById(R.id.update_icon_holder);
            releasableDot = v.findViewById(R.id.releasable_dot);
            cloudDot = v.findViewById(R.id.cloud_dot);
        }
    }
    private static class EvaluationSectionViewHolder extends RecyclerView.ViewHolder {

        final TextView sectionHeader;

        EvaluationSectionViewHolder(View v) {
            super(v);
            sectionHeader = v.findViewById(R.id.section_header);
        }
    }

    /**
     * Entries must be EvaluationItem or HeaderItem. Any other type gets view type 1 and then fails
     * the HeaderItem cast in onBindViewHolder. The list is held as passed, so after changing it
     * the owner has to notify the adapter.
     */
    private final List<Object> items;
    private final EvaluationClickListener listener;

    DebugEvaluationsAdapter(List<Object> items, EvaluationClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Type 0 selects the card layout and type 1 the header layout in onCreateViewHolder.
        return item instanceof DebugEvaluationsActivity.EvaluationItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case 0 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_evaluation_card, parent, false);
                viewHolder = new EvaluationCardViewHolder(view);
                break;

            case 1 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_evaluation_header, parent, false);
                viewHolder = new EvaluationSectionViewHolder(view);
                break;

            default :
                // Only reached for a type other than the two that getItemViewType returns.
                throw new IllegalStateException("View holder not implemented for view type " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object object = items.get(position);

        if (viewHolder instanceof EvaluationCardViewHolder) {
            DebugEvaluationsActivity.EvaluationItem item = (DebugEvaluationsActivity.EvaluationItem) object;
            EvaluationCardViewHolder holder = (EvaluationCardViewHolder) viewHolder;

            holder.titleView.setText(item.name);
            // The tag is set on every bind, so a recycled row reports the item it shows now, not
            // the one it first held.
            holder.updateIconHolder.setTag(item);
            holder.updateIconHolder.setOnClickListener(this);
            holder.itemView.setTag(item);

            // Stays null for a succeeded item, which removes any red dot left in a recycled row by
            // a previous item.
            Drawable drawable = null;
            if (!item.succeeded) {
                Context context = holder.titleView.getContext();
                drawable = context.getResources().getDrawable(R.drawable.red_dot, context.getTheme());
            }

            holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            holder.reasonView.setText(item.text);
            // Each dot shows when its flag, pinned or matched, is false and is hidden when it is
            // true.
            holder.releasableDot.setVisibility(item.pinned ? View.GONE : View.VISIBLE);
            holder.cloudDot.setVisibility(item.matched ? View.GONE : View.VISIBLE);
        }
        else if (viewHolder instanceof EvaluationSectionViewHolder) {
            DebugEvaluationsActivity.HeaderItem item = (DebugEvaluationsActivity.HeaderItem) object;
            EvaluationSectionViewHolder holder = (EvaluationSectionViewHolder) viewHolder;
            holder.sectionHeader.setText(item.header);
        }
    }

    @Override
    public void onClick(View v) {
        /* This is not what onClick suppose to be, don't follow this pattern. */
        DebugEvaluationsActivity.EvaluationItem item = (DebugEvaluationsActivity.EvaluationItem) v.getTag();
        // Only the update icon gets this listener, so the tag read here is always the
        // EvaluationItem set in onBindViewHolder.
        this.listener.onItemClick(item);
    }
}
