/*
 * Feeds a ChatSession into a RecyclerView. The adapter registers itself as the session's listener,
 * creates a holder class for each ItemType, and binds each position to the session's item. Insert
 * and change events from the session, including those raised on ChatFragment's loading thread, are
 * reposted to the main looper. There the item count grows and RecyclerView is notified, so the
 * list only changes on the main thread.
 */
package com.velnenor.assist.app.ui.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.ItemType;

class ChatAdapter extends RecyclerView.Adapter implements ChatSession.Listener {

    private final ChatSession chat;
    private final Context context;
    private final Handler handler;
    /**
     * Items the list has been told of; the session may already hold more while a notification is
     * still on its way to the main looper.
     */
    private int count;

    ChatAdapter(ChatSession chat, Context context) {
        this.chat = chat;
        // The adapter becomes the session's listener as soon as it is built, before ChatFragment
        // starts loading the session.
        this.chat.setListener(this);

        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int getItemCount() {
        // Returns the notified count rather than the session's size, so RecyclerView never asks
        // for a position whose insertion it has not been told about.
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The ItemType value serves as the view type, and createHolder maps it back with
        // ItemType.fromValue.
        return chat.getItem(position)
                .getItemType()
                .value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseChatHolder) holder, position);
    }

    public void bindHolder(BaseChatHolder holder, int position) {
        if (holder != null) {
            holder.bind(context, chat.getItem(position));
        }
    }

    @Override
    public void onItemInserted(final int position) {
        // Posting keeps count and the notification in step on the main thread. With three inserts
        // in flight, count moves from 0 to 1 to 2 to 3, and each step is followed by its own
        // notifyItemInserted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Incremented before notifying, so getItemCount already includes the new item when
                // RecyclerView reacts.
                count++;
                notifyItemInserted(position);
            }
        });
    }

    @Override
    public void onItemChanged(final int position) {
        // Posted through the same handler as inserts, so a change is announced only after every
        // earlier insert has raised count.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    public BaseChatHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemType type = ItemType.fromValue(viewType);
        BaseChatHolder holder;
        switch (type) {
            case IMAGE:
                holder = new ImageHolder(inflater.inflate(R.layout.conversation_image, parent, false), chat);
                break;
            case STATEMENT:
                holder = new StatementHolder(inflater.inflate(R.layout.conversation_text, parent, false), chat);
                break;
            case OPTIONS:
                holder = new OptionsHolder(inflater.inflate(R.layout.conversation_options, parent, false), chat);
                break;
            case CHECKBOXES:
                holder = new CheckboxesHolder(inflater.inflate(R.layout.conversation_checkboxes, parent, false), chat);
                break;
            case CARD:
                // Cards reuse the image layout, so CardHolder looks up its description and image
                // views by ids in that layout.
                holder = new CardHolder(inflater.inflate(R.layout.conversation_image, parent, false), chat);
                break;
            case CARD_GALLERY:
                holder = new CardGalleryHolder(inflater.inflate(R.layout.conversation_gallery, parent, false), chat);
                break;
            case TEXT_INPUT:
                holder = new TextInputHolder(inflater.inflate(R.layout.conversation_input, parent, false), chat);
                break;
            case GOOGLE_LOGIN:
                holder = new LoginHolder(inflater.inflate(R.layout.conversation_google_login, parent, false), chat);
                break;
            default:
                // An item type without a case here makes holder creation throw an exception that
                // names the type.
                throw new IllegalArgumentException("Unsupported view type: " + type.name());
        }
        return holder;
    }
}
