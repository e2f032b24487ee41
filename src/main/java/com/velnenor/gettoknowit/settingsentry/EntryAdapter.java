/*
 * Fills a RecyclerView with one card per SettingsEntry and passes taps and switch changes back to
 * the entries. Each entry's class picks a layout resource id, and that id also serves as the view
 * type, so creating a holder just inflates it. Binding copies the title, optional status, color
 * and image into the card and tags the item view with its position, which onClick reads to call
 * performAction. setEntries swaps the list without notifying, so the owner must notify afterwards.
 */
package com.velnenor.gettoknowit.settingsentry;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.settingsentry.entries.ActionsEntry;
import com.velnenor.gettoknowit.settingsentry.entries.IntroductionEntry;
import com.velnenor.gettoknowit.settingsentry.entries.SettingsEntry;
import com.velnenor.gettoknowit.settingsentry.entries.TipsEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View entry adapter for the dynamic introduction layout in the Settings Entry.
 *
 * @see EntryFragment
 */
class EntryAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {

    /** Holds the views of a single entry card. */
    class EntryViewHolder
            extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView subtitle;
        final CardView card;
        final ImageView image;

        EntryViewHolder(View view) {
            super(view);
            title = view.findViewById(
                    AppResources.id.assist_title);
            subtitle = view.findViewById(
                    AppResources.id.assist_subtitle);
            card = view.findViewById(AppResources.id.assist_card);
            image = view.findViewById(AppResources.id.assist_image);
        }
    }

    /**
     * Used only for the tips layout; adds the switch that drives the TipsEntry's enabled state.
     */
    class SwitchViewHolder extends EntryViewHolder {

        final Switch toggle;

        SwitchViewHolder(View view) {
            super(view);
            toggle = view.findViewById(AppResources.id.assist_switch);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The position is read when the switch changes, not when the holder is
                    // created; NO_POSITION means the holder has no current item, so the change is
                    // dropped.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SettingsEntry entry = entries.get(position);

                    if (entry instanceof TipsEntry) {
                        TipsEntry tips = (TipsEntry) entry;

                        // Only act when the state actually changes
                        if (tips.isEnabled() != checked) {
                            // Equal states return early, so the setChecked call made while
                            // binding, which matches isEnabled, triggers nothing; a real change to
                            // on calls toggle() and a change to off calls turnOff().
                            if (checked) {
                                tips.toggle();
                            } else {
                                tips.turnOff();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Held weakly so the adapter does not keep the context alive; once it is cleared,
     * onCreateViewHolder returns null and binding does nothing.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Kept by reference, so the caller and this adapter share the same list, and positions index
     * straight into it.
     */
    private List<SettingsEntry> entries;

    EntryAdapter(Context context, ArrayList<SettingsEntry> entries) {
        contextRef = new WeakReference<Context>(context);
        this.entries = entries;
        setHasStableIds(false);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The returned value is a layout resource id that onCreateViewHolder inflates directly; any
     * entry class not listed gets the simple layout.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsEntry settingsEntry = entries.get(position);
        int viewType;
        if (settingsEntry instanceof IntroductionEntry) {
            viewType = AppResources.Drawable2.assist_introduction_entry;
        } else if (settingsEntry instanceof TipsEntry) {
            viewType = AppResources.Drawable2.assist_tips_entry;
        } else if (settingsEntry instanceof ActionsEntry) {
            viewType = AppResources.Drawable2.assist_actions_entry;
        } else {
            viewType = AppResources.Drawable2.assist_simple_entry;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = contextRef.get();
        EntryViewHolder viewHolder;
        if (context == null) {
            viewHolder = null;
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(viewType, parent, false);
            // Only the tips layout gets a SwitchViewHolder, which is what makes the cast for a
            // TipsEntry in onBindViewHolder hold.
            viewHolder = viewType == AppResources.Drawable2.assist_tips_entry
                    ? new SwitchViewHolder(view) : new EntryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = contextRef.get();

        if (context != null) {
            // Each bound holder is marked not recyclable, and its position goes into the item tag;
            // the adapter itself is the one click listener for every card.
            holder.setIsRecyclable(false);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);

            Resources resources = context.getResources();

            EntryViewHolder viewHolder = (EntryViewHolder) holder;
            SettingsEntry entry = entries.get(position);

            viewHolder.title.setText(resources.getString(entry.getTitle()));
            String status = entry.getStatus();
            if (status == null) {
                viewHolder.subtitle.setVisibility(View.GONE);
            } else {
                viewHolder.subtitle.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setText(status);
            }
            viewHolder.card.setCardBackgroundColor(
                    resources.getColor(entry.getColor(), context.getTheme()));
            Drawable drawable = resources.getDrawable(entry.getBackground(), context.getTheme());
            // Auto-mirroring flips the image in right-to-left layouts; a null drawable leaves
            // whatever image the view already had.
            if (drawable != null) {
                drawable.setAutoMirrored(true);
                viewHolder.image.setImageDrawable(drawable);
            }

            // Provide a toggle if the feature is Assist Tips
            if (entry instanceof TipsEntry) {
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                TipsEntry tips = (TipsEntry) entry;

                // An entry with its own inner toggle hides the card switch; otherwise the switch
                // is set to match isEnabled, which the listener treats as no change.
                if (!tips.hasInnerToggle()) {
                    switchViewHolder.toggle.setChecked(tips.isEnabled());
                } else {
                    switchViewHolder.toggle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged afterwards.
     */
    void setEntries(ArrayList<SettingsEntry> entries) {
        this.entries = entries;
    }

    List<SettingsEntry> getEntries() {
        return entries;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position from the last bind; the bounds check ignores taps on
        // positions that no longer exist, e.g. tag 2 after the list was emptied.
        int position = (int) view.getTag();
        if (position >= 0 && position < entries.size()) {
            entries.get(position).performAction();
        }
    }


}
