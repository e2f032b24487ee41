package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;

/**
 * Base class for all chat card view holders. Each holder should correspond to one {@link ChatItem}.
 */
abstract class BaseChatHolder extends RecyclerView.ViewHolder {

    /**
     * Session given at construction; final, so a holder stays tied to one session for as long as
     * it lives.
     */
    private final ChatSession listener;

    /**
     * Constructor for chat card view holders.
     *
     * @param view View built from layout XML.
     * @param listener Chat session object to dispatch changes on.
     */
    BaseChatHolder(View view, ChatSession listener) {
        // Subclasses look up their child views once here; bind may later run many times on the
        // same holder as RecyclerView reuses it.
        super(view);
        this.listener = listener;
    }

    /**
     * Update the view according to the state of the corresponding {@link ChatItem}.
     *
     * @param context Context to retrieve string references from.
     * @param node The card item to update the holder from.
     */
    abstract void bind(Context context, ChatItem node);

    /**
     * Build an animation when view appears.
     *
     * @return The animation, or null.
     */
    @Nullable
    abstract Animator getAppearAnimator();

    /**
     * Build an animation when view is removed.
     *
     * @return The animation, or null.
     */
    @Nullable
    abstract Animator getRemoveAnimator();

    /**
     * Build an animation when view is changed.
     *
     * @return The animation, or null.
     */
    @Nullable
    abstract Animator getChangeAnimator();
}
