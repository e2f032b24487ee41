/*
 * Shows a flat list of MessageItem rows in a RecyclerView: an item with a section title becomes a
 * header, and any other item becomes a tip row. For tip rows, onBindViewHolder builds the tip's
 * Message to get the subtitle and icon and sets the two status dots from the item's flags. A long
 * press on a tip row goes through onLongClick to the MessageListener overload that matches the
 * tip's runtime type.
 */
package com.velnenor.assist.app.ui.debug;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.Tip;

import java.util.List;

class DebugMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * One list entry. It is a header when sectionTitle is set; otherwise it is a tip row, and then
     * tip must be non-null for binding.
     */
    static class MessageItem {

        public final Tip tip;
        public final String sectionTitle;
        /**
         * When true, the matching dot view is set to GONE; when false, it is shown.
         */
        public final boolean cloudDotHidden;
        public final boolean releasableDotHidden;

        MessageItem(Tip tip, String sectionTitle, boolean cloudDotHidden, boolean releasableDotHidden) {
            this.tip = tip;
            this.sectionTitle = sectionTitle;
            this.cloudDotHidden = cloudDotHidden;
            this.releasableDotHidden = releasableDotHidden;
        }
    }

    /**
     * onLongClick chooses the overload by the tip's runtime type.
     */
    public interface MessageListener {

        void onItemLongClick(ActionTip actionTip);
        void onItemLongClick(ReminderTip reminderTip);
    }

    /**
     * Holds one tip row's views for reuse across binds.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;
        final ImageView cloudDotView;
        final ImageView releasableDotView;

        MessageViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            subtitleView = v.findViewById(R.id.subtitle);
            iconView = v.findViewById(R.id.imageView);
            cloudDotView = v.findViewById(R.id.cloud_dot);
            releasableDotView = v.findViewById(R.id.releasable_dot);
        }
    }

    /**
     * Header row; it uses the same debug_evaluation_header layout as the evaluations screen.
     */
    private static class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView sectionHeader;

        SectionViewHolder(View v) {
            super(v);
            sectionHeader = v.findViewById(R.id.section_header);
        }
    }
    private final List<MessageItem> items;
    private final MessageListener listener;

    DebugMessagesAdapter(List<MessageItem> items, MessageListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageItem item = this.items.get(position);
        // A non-null title makes the item a header. Type 1 maps to SectionViewHolder and type 0 to
        // MessageViewHolder in onCreateViewHolder.
        return item.sectionTitle != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {

            case 0 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_message_item, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;

            case 1 :
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_evaluation_header, parent, false);
                viewHolder = new SectionViewHolder(view);
                break;

            default :
                // Only reached for a type other than the two that getItemViewType returns.
                throw new IllegalStateException("View holder not implemented for view type " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageItem item = this.items.get(position);

        // The holder type follows getItemViewType for the same position, so the cast in the else
        // branch holds.
        if (viewHolder instanceof SectionViewHolder) {
            ((SectionViewHolder) viewHolder).sectionHeader.setText(item.sectionTitle);
        }
        else {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            Context context = holder.itemView.getContext();
            Resources resources = context.getResources();
            Tip tip = item.tip;

            holder.titleView.setText(tip.getName());
            holder.cloudDotView.setVisibility(item.cloudDotHidden ? View.GONE : View.VISIBLE);

            holder.releasableDotView.setVisibility(item.releasableDotHidden ? View.GONE : View.VISIBLE);
            // The Message is built on every bind and supplies the subtitle title and the icon
            // resources.
            Message rawMessage = tip.createMessage(resources);
            holder.subtitleView.setText(rawMessage.title);

            // largeIconResId is tried first as a drawable id and shown untinted.
            // entryPointIconResId is the fallback id and is tinted black. When both are 0 the icon
            // is cleared, so a recycled row keeps no old image.
            if (rawMessage.largeIconResId != 0) {
                Drawable drawable = resources.getDrawable(rawMessage.largeIconResId, context.getTheme());
                holder.iconView.setImageDrawable(drawable);
            }
            else if (rawMessage.entryPointIconResId != 0) {
                Drawable drawable = resources.getDrawable(rawMessage.entryPointIconResId, context.getTheme());
                drawable.setTint(resources.getColor(R.color.color_black, context.getTheme()));
                holder.iconView.setImageDrawable(drawable);
            }
            else {
                holder.iconView.setImageDrawable(null);
            }

            // The tag is reset on every bind, so a long press on a recycled row reaches the tip it
            // shows now.
            holder.itemView.setTag(item.tip);
            holder.itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false for any other tip type, which leaves the long press unconsumed so the
        // view's other handling can run.
        Tip tip = (Tip) v.getTag();
        boolean consumed = true;

        if(tip instanceof ActionTip) {
            listener.onItemLongClick((ActionTip) tip);
        }
        else if(tip instanceof ReminderTip) {
            listener.onItemLongClick((ReminderTip) tip);
        }
        else {
            consumed = false;
        }

        return consumed;
    }
}
