/*
 * Displays a statement card by resolving the Statement item's text resource through the context's
 * resources into the bubble text view. It handles no input, keeps no item reference and supplies
 * no animations.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.Statement;
import com.velnenor.assist.util.Logger;

/**
 * View holder for chat statement cards.
 */
class StatementHolder extends BaseChatHolder {

    private final TextView bubbleText;

    StatementHolder(View view, ChatSession listener) {
        super(view, listener);
        bubbleText = view.findViewById(R.id.bubble_text);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        // A wrong item type is logged with its type name, and the bubble keeps its earlier text,
        // which on a recycled holder belongs to another card.
        if (!(node instanceof Statement)) {
            Logger.warn("StatementHolder", "Wrong node type for this holder: " +
                    node.getItemType().name());
            return;
        }
        Statement statementNode = (Statement)node;

        bubbleText.setText(statementNode.getTextResource(context.getResources()));
    }

    @Nullable
    @Override
    Animator getRemoveAnimator() {
        return null;
    }

    @Nullable
    @Override
    Animator getChangeAnimator() {
        return null;
    }
}
