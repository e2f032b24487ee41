/*
 * Shows a list of Tool entries in a RecyclerView, with a separate row layout and holder for
 * ActionItem entries. The view type for each position is itself a layout resource id, so creating
 * a holder just inflates that id and picks the holder class from it. Each bound row stores its
 * Tool as the view tag and sends clicks to this adapter, which passes the tool's Intent to the
 * registered ItemClickListener. The constructor keeps the caller's list by reference, so a caller
 * that changes an item must call a notify method to redraw its row.
 */
package com.velnenor.assist.app.ui.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that handles the tool items in the tools list
 */

class ToolsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ItemClickListener listener;
    private List<Tool> items;

    ToolsAdapter(ArrayList<Tool> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Tool tool = items.get(position);
        // ActionItem rows get the action layout with its info line; every other Tool gets the
        // basic layout.
        return tool instanceof ActionItem
                ? R.layout.assist_tools_action_item
                : R.layout.assist_tools_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createToolViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ToolViewHolder) holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(ToolViewHolder holder, int position) {
        Tool tool = items.get(position);
        holder.bind(tool, this);
    }

    public ToolViewHolder createToolViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = li.inflate(viewType, parent, false);
        // Only the basic layout gets a plain holder; the other view type, the action layout, gets
        // an ActionViewHolder so its info line can be bound.
        return viewType == R.layout.assist_tools_item
                ? new ToolViewHolder(itemView)
                : new ActionViewHolder(itemView);
    }

    public List<Tool> getItems() {
        return items;
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        // Clicks are ignored while no listener is set, and when the tag is not a Tool.
        if (object instanceof Tool && listener != null) {
            listener.onToolClick(((Tool) object).intent);
        }
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final CardView cardView;
        final ImageView iconView;

        ToolViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.assist_tools_title);
            this.subtitleView = itemView.findViewById(R.id.assist_tools_subtitle);
            this.cardView = itemView.findViewById(R.id.assist_tools_card);
            this.iconView = itemView.findViewById(R.id.assist_tools_image);
        }

        public void bind(Tool data, View.OnClickListener listener) {
            Resources resources = itemView.getResources();
            // Tag and click listener are set on every bind because a recycled view may still hold
            // another tool's tag.
            this.itemView.setTag(data);
            this.itemView.setOnClickListener(listener);
            titleView.setText(data.titleResId);
            subtitleView.setText(data.descriptionResId);
            Drawable iconDrawable = resources.getDrawable(
                    data.iconResId, this.itemView.getContext().getTheme());
            if (iconDrawable != null) {
                // Auto-mirroring flips the icon when the layout direction is right-to-left.
                iconDrawable.setAutoMirrored(true);
                iconView.setImageDrawable(iconDrawable);
            }
        }
    }

    static class ActionViewHolder extends ToolViewHolder {
        final TextView infoView;

        ActionViewHolder(View itemView) {
            super(itemView);
            infoView = itemView.findViewById(R.id.assist_tools_active_info);
        }

        @Override
        public void bind(Tool data, View.OnClickListener listener) {
            super.bind(data, listener);
            if (data instanceof ActionItem) {
                ActionItem item = (ActionItem) data;
                // The info line shows only when the status text is non-empty and at least one
                // action is enabled; for example, enabledCount 0 hides it even when text is set.
                // Setting GONE also clears a line left visible by a recycled row.
                if (!TextUtils.isEmpty(item.statusText) && item.enabledCount > 0) {
                    infoView.setText(item.statusText);
                    infoView.setVisibility(View.VISIBLE);
                } else {
                    infoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Implemented by the hosting screen; receives the Intent of the tapped tool.
     */
    public interface ItemClickListener {
        void onToolClick(Intent targetActivity);
    }
}
