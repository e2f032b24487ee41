/*
 * Binds a list of InboxItem objects to card views in a RecyclerView, using a big layout for the
 * first card, or for every card when there are two or fewer. Thumbnails load asynchronously
 * through ImageLoadTask and come back through onThumbnailReady. Loads are tracked by the adapter
 * position where they started, together with the item id at that moment, and finished drawables go
 * into a 40-entry LRU cache keyed by item id and into the item's icon field. The adapter keeps the
 * caller's list itself, so changes to it and to seen, checked and icon are shared with the caller.
 * releaseThumbnails cancels every pending load.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.inbox.tasks.ImageLoadTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter implements ImageLoadTask.ImageCallback {

    public interface CardActionListener {
        void onCardClicked(int position, InboxItem item, View image);

        void onCardLongPressed(InboxItem inboxItem);
    }


    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public final TextView title;
        public final TextView time;
        public final TextView valid;
        public final FrameLayout imageFrame;
        public final ImageView image;
        public final ImageView checkMark;
        public final LinearLayout holder;

        public CardViewHolder(View cardView) {

            super(cardView);
            title = cardView.findViewById(R.id.txtTitle);
            time = cardView.findViewById(R.id.txtTime);
            valid = cardView.findViewById(R.id.txtValid);
            imageFrame = cardView.findViewById(R.id.imgFrame);
            image = cardView.findViewById(R.id.img);
            checkMark = cardView.findViewById(R.id.checkMark);
            holder = cardView.findViewById(R.id.inbox_holder);

            // Click and long click are both handled on this inner view, so the v passed to onClick
            // is this view, and the image lookup there searches its subtree.
            holder.setOnClickListener(this);
            holder.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The check mark is hidden on every tap, before the position check, so it disappears
            // even when the holder has no adapter position.
            checkMark.setVisibility(View.INVISIBLE);
            final int position = getAdapterPosition();
            // NO_POSITION means the holder's item was removed or a layout is pending; nothing else
            // happens then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            InboxItem entry = items.get(position);

            // A first tap on an unseen card does not call the listener directly. It marks the item
            // seen, stores the position in expandedPosition and rebinds the card; bindCard then
            // matches the position, resets it to -1 and calls onCardClicked, so the title is
            // already drawn in normal weight.
            if (!entry.seen) {
                items.get(position).seen = true;
                expandedPosition = position;
                notifyItemChanged(position);
            } else {
                CardAdapter.this.listener.onCardClicked(position, entry, v.findViewById(R.id.img));
            }
        }

        @Override
        public boolean onLongClick(final View v) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onCardLongPressed(items.get(position));
            }
            return false;
        }
    }


    /**
     * Stored as the image view's tag so the view can find the task loading into it without keeping
     * that task alive; getTask returns null once the task has been collected.
     */
    private static final class WeakTaskHolder {
        private final WeakReference<ImageLoadTask> taskRef;

        public WeakTaskHolder(ImageLoadTask task) {
            taskRef = new WeakReference<>(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

    private final CardActionListener listener;
    private final List<InboxItem> items;
    private final Context context;

    /**
     * Both arrays are keyed by the adapter position at which a load started, and cancelLoadingTask
     * clears both entries together.
     */
    private final SparseArray<AsyncTask> loadingTasks;
    private final SparseArray<Long> loadingItemIds;
    /**
     * Only real evictions clear the icon field of matching items; replacing a key through put
     * leaves the items alone. This keeps evicted thumbnails from being held on through the items.
     */
    private final LruCache<Long, Drawable> thumbnailCache;
    private int expandedPosition;

    public CardAdapter(Context context,
            CardActionListener listener,
            List<InboxItem> items) {
        this.items = items;
        // ImageLoadTask is given the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        expandedPosition = -1;
        loadingTasks = new SparseArray<>();
        loadingItemIds = new SparseArray<>();
        thumbnailCache = new LruCache<Long, Drawable>(40) {
            @Override
            protected void entryRemoved(
                    boolean evicted,
                    Long key,
                    Drawable oldValue,
                    Drawable newValue) {
                if (evicted) {
                    for (InboxItem item : items) {
                        if (item.itemId == key) {
                            item.icon = null;
                        }
                    }
                }
            }
        };
        setHasStableIds(true);
    }

    private AsyncTask getTaskFromView(View v) {
        Object tag = v.getTag();
        ImageLoadTask task = null;
        if (tag instanceof WeakTaskHolder) {
            task = ((WeakTaskHolder) tag).getTask();
        }
        return task;
    }

    /**
     * Reuses the view's pending task when it loads the same resource. Otherwise it cancels that
     * task and any task tracked at this position, then starts a new task and records it under the
     * position along with the item's id.
     */
    private void loadThumbnail(int iconRes, int position, ImageView imageView) {
        ImageLoadTask existingTask = (ImageLoadTask) getTaskFromView(imageView);
        if (existingTask != null) {
            if (iconRes == existingTask.getResId()) {
                // do nothing, because we already have a task about to load this image.
                return;
            } else {
                existingTask.cancel(true);
            }
        }
        cancelLoadingTask(position);
        final ImageLoadTask task = new ImageLoadTask(context, this, iconRes, position);
        imageView.setTag(new WeakTaskHolder(task));
        // Tasks are tracked by adapter position; the item id at the start says which item gets
        // the drawable.
        loadingItemIds.put(position, items.get(position).itemId);
        // AsyncTask.execute returns the same task, so the array holds the running instance that
        // cancelLoadingTask and releaseThumbnails cancel.
        loadingTasks.put(position, task.execute(new Void[0]));
    }

    private void cancelLoadingTask(int position) {
        // The item id is removed even when no task is tracked, so a late onThumbnailReady for this
        // position finds no id and is dropped.
        if (loadingTasks.get(position) != null) {
            loadingTasks.get(position).cancel(true);
            loadingTasks.remove(position);
        }
        loadingItemIds.remove(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 3 selects the big layout and type 1 the small one in createCardViewHolder, matching
        // InboxLayoutManager's full-width spans. With five items, position 0 is big and positions
        // 1 to 4 are small; with two items, both are big.
        return (position == 0 || items.size() <= 2) ? 3 : 1;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parant, int viewType) {
        return createCardViewHolder(parant, viewType);
    }

    @Override
    public void onThumbnailReady(final int position, Drawable icon) {
        // The drawable goes to the item whose load started at this position, wherever it is now.
        // The call is ignored when the list is empty.
        if (!items.isEmpty()) {
            // The id must be read before cancelLoadingTask removes it; a null id (load cancelled
            // or released meanwhile) skips the loop. Example: a load started at position 4 for id
            // 1700, and that item now sits at 2, so item 2 gets the icon, the cache stores it, and
            // position 2 is rebound.
            final Long itemId = loadingItemIds.get(position);
            cancelLoadingTask(position);
            for (int i = 0; itemId != null && i < items.size(); i++) {
                if (items.get(i).itemId == itemId) {
                    items.get(i).icon = icon;
                    thumbnailCache.put(itemId, icon);
                    // The rebind finds the drawable in the cache, so bindCard starts no new load.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final CardViewHolder cardViewHolder = (CardViewHolder) holder;
        // Clears the check mark so a reused holder does not show it before the next bind sets it
        // again.
        hideCheckMark(cardViewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder) holder, position);
    }

    public void hideCheckMark(CardViewHolder holder) {
        holder.checkMark.setVisibility(View.INVISIBLE);
    }

    public void bindCard(CardViewHolder holder, int position) {
        InboxItem item = items.get(position);
        holder.title.setTypeface(null, item.seen ? Typeface.NORMAL : Typeface.BOLD);
        holder.time.setText(item.timeText);
        holder.title.setText(item.title);

        // Clearing the image first keeps a recycled view from showing the previous card's image
        // while a load runs.
        holder.image.setImageDrawable(null);
        // The cache decides the icon: a miss sets item.icon to null even if it held a drawable,
        // and a load for iconRes starts.
        item.icon = thumbnailCache.get(item.itemId);
        if (item.icon != null) {
            holder.image.setImageDrawable(item.icon);
            // Clearing the tag drops any pending task reference, so a later loadThumbnail on this
            // view starts a new task instead of matching an old one.
            holder.image.setTag(null);
            thumbnailCache.get(item.itemId);
        } else {
            loadThumbnail(item.iconRes, position, holder.image);
        }
        if (expandedPosition == position) {
            expandedPosition = -1;
            listener.onCardClicked(position, item, holder.image);
        }
        // checked comes from the trigger evaluation in InboxItemFactory.
        holder.checkMark.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).itemId;
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        final int resId = viewType == 3 ? R.layout.inbox_card_big : R.layout.inbox_card_small;
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(resId,
                parent, false));
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    /**
     * The thumbnail cache itself is not cleared, so the next bind of a cached item gets its
     * thumbnail back without a new load.
     */
    public void releaseThumbnails() {
        for (int i = 0, size = loadingTasks.size(); i < size; i++) {
            AsyncTask task = loadingTasks.valueAt(i);
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
        for (InboxItem inboxItem: items) {
            inboxItem.icon = null;
        }
        loadingTasks.clear();
        loadingItemIds.clear();
    }
}
