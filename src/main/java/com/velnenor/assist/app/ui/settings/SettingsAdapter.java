/*
 * Renders a flat list of SettingItem rows in a RecyclerView, using a header layout or a checkbox
 * layout for each item. getItemViewType maps HEADER to 1 and anything else to 2,
 * createSettingViewHolder inflates the matching holder, and bind copies the item into it. Checkbox
 * holders write every toggle back into the bound item's checked field, which is how the owning
 * screen later reads the user's choices.
 */
package com.velnenor.assist.app.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velnenor.assist.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter {

    private final List<SettingItem> items = new ArrayList<>();

    /**
     * Replaces the list contents; the adapter does not notify the view itself, so callers must
     * call notifyDataSetChanged afterwards.
     */
    public void setItems(List<SettingItem> settings) {
        this.items.clear();
        this.items.addAll(settings);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type == SettingItem.ItemType.HEADER ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createSettingViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createSettingViewHolder.
        bindViewHolder((SettingViewHolder) holder, position);
    }

    public void bindViewHolder(SettingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public SettingViewHolder createSettingViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View header = inflater.inflate(
                        R.layout.settings_item_header, parent, false);
                return new HeaderHolder(header);
            case 2:
                View view = inflater.inflate(
                        R.layout.settings_item_checkbox, parent, false);
                return new CheckboxHolder(view);
            default:
                // Only reached for a view type other than the two that getItemViewType returns.
                throw new IllegalStateException("View type not handled " + viewType);
        }
    }

    public static class CheckboxHolder extends SettingViewHolder {

        private final TextView title;
        private final CheckBox checkBox;

        public CheckboxHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            checkBox = view.findViewById(R.id.checkBox);
        }

        @Override
        public void bind(final SettingItem item) {
            title.setText(item.title);

            // A tap anywhere on the row toggles the checkbox, which in turn fires the change
            // listener and updates item.checked.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Perform the same action as if the user clicked the check box.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // Set before setChecked below, so the listener left over from a previously bound item,
            // since holders are recycled, cannot receive this item's state; the resulting callback
            // just writes item.checked back to itself.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.checked = isChecked;
                }
            });
            checkBox.setChecked(item.checked);
        }
    }

    public static class HeaderHolder extends SettingViewHolder {

        private final TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView_header);
        }

        @Override
        public void bind(SettingItem item) {
            title.setText(item.title);
        }
    }

    public abstract static class SettingViewHolder extends RecyclerView.ViewHolder {
        public SettingViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Must display the given item; checkbox holders also replace their listeners here on every
         * bind.
         */
        public abstract void bind(SettingItem item);
    }
}
